/*
 * Carries deep-link, quick-app and web URLs, each of which may be null.
 */
package com.huawei.scanner.shoppingmodule.bean

data class Details(
    val deepLinkUrl: String?,
    val quickAppUrl: String?,
    val webUrl: String?
)
