/*
 * Describes one image as a URL with optional mutable bounds, a view level that defaults to -1, and
 * an oversize flag.
 */
package com.huawei.hitouch.sheetuikit.data

import android.net.Uri
import com.google.gson.annotations.SerializedName

data class CaImageInfo(
    var rect: CaImageRect? = null,
    var contentRect: CaImageRect? = null,
    val url: String,
    val isWebUrl: Boolean = false,
    @SerializedName("viewLevel")
    val viewLevel: Int = -1,
    var isRectOversize: Boolean = false
) : ImageFeatureData() {
    val urlAsUri: Uri get() = Uri.parse(url)

    /**
     * Shallow copy: the copy shares the same mutable CaImageRect objects as the original.
     */
    fun makeCopy() = copy()
}
