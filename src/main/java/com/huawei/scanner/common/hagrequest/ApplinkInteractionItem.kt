/*
 * Names a package, service and module to link into, each empty by default.
 */
package com.huawei.scanner.common.hagrequest

data class ApplinkInteractionItem(
    // 跳转的包名
    var packageName: String? = "",
    var serviceName: String? = "",
    var moduleName: String? = ""
)
