/*
 * Pairs a mask contour with an optional image URL; a null url gives Uri.EMPTY.
 */
package com.huawei.hitouch.sheetuikit.data

import android.net.Uri

data class SegmentedImageInfo(
    var maskInfo: MaskContour,
    var url: String? = null
) : ImageFeatureData() {
    val urlAsUri: Uri get() = url.let { if (it != null) Uri.parse(it) else Uri.EMPTY }
}
