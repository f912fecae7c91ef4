/*
 * Holds one nullable url, read by Gson from the JSON key "url".
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class QuickApp(
    @SerializedName("url")
    val url: String?
)
