/*
 * Holds three nullable detail targets: a deep link with its app package, a web URL and a quick app
 * URL.
 */
package com.huawei.scanner.hwclassify.bean

data class CardDetailUrl(
    val deepLink: DeepLink?,
    val webURL: String?,
    val quickApp: QuickApp?
) {
    data class DeepLink(val url: String?, val appPackage: String?)

    data class QuickApp(val url: String?)
}
