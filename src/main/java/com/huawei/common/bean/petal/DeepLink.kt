/*
 * Holds a package name and URL as one value, either possibly null.
 */
package com.huawei.common.bean.petal

data class DeepLink(
    val appPackage: String?,
    val url: String?
)
