/*
 * Gson maps the JSON keys appName, appPackage and url onto these fields; any missing key leaves
 * null.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class DeepLink(
    @SerializedName("appName")
    val appName: String?,
    @SerializedName("appPackage")
    val appPackage: String?,
    @SerializedName("url")
    val url: String?
)
