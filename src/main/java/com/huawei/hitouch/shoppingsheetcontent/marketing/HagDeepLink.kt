package com.huawei.hitouch.shoppingsheetcontent.marketing

/**
 * HAG返回的Deeplink信息
 */
data class HagDeepLink(
    val appName: String = "",
    val packageName: String = "",
    val deepLinkUrl: String = ""
)
