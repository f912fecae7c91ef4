/*
 * Holds the display text of a product tag, read from tagText.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class TagInfo(
    @SerializedName("tagText")
    val tagText: String?,
)
