/*
 * Holds a link's URL, app name, package and minimum version; only the URL decides validity.
 */
package com.huawei.scanner.common.hagrequest

/**
 * 链接触发的交互对象
 */
data class NativeAppLinkInteraction(
    val url: String? = "",
    val appName: String? = "",
    val appPackage: String? = "",
    val minVersion: Int? = -1
) {
    /**
     * A null, empty or whitespace-only url gives false.
     */
    val isValid: Boolean
        get() = url?.isNotBlank() ?: false
}
