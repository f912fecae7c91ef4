/*
 * Holds desc, name and type strings plus a LogoX, all nullable with non-null defaults.
 */
package com.huawei.scanner.common.hagrequest

data class LabelInfo(
        var desc: String? = "",
        var logo: LogoX? = LogoX(),
        var name: String? = "",
        var type: String? = ""
)
