package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Picture item.
 *
 * @param secondCategory second category
 * @param sectionRect area
 * @param type main category ID
 */
data class PictureItem (
    @SerializedName("secondCategory")
    val secondCategory: String?,
    @SerializedName("sectionRect")
    val sectionRect: SectionRect?,
    @SerializedName("type")
    val type: String?
)
