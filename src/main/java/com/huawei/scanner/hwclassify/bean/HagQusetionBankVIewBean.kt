package com.huawei.scanner.hwclassify.bean

/**
 * 题库类bean.
 *
 */
data class HagQusetionBankVIewBean(
    val webUrl: String,
    val quickAppUrl: String,
    val deepLinkUrl: String
) : HagCloudViewBean()
