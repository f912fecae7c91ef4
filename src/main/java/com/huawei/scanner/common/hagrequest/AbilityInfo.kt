package com.huawei.scanner.common.hagrequest

/**
 * 该类为数据封装类
 */
data class AbilityInfo(
        var body: InquiryResultCommand? = InquiryResultCommand(),
        var abilityId: String? = "",
        var abilityName: String? = "",
        // 跳转的应用名称
        var appName: String? = "",
        // 跳转的包名
        var packageName: String? = "",
        // 跳转的路由
        var deeplink: String? = "")
