/*
 * Geometry checks on image selections: whether a selection counts as the famous classification,
 * and the bitmap size match used by ImageSelectData.equals.
 */
package com.huawei.hitouch.sheetuikit.content.request

import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import java.math.BigDecimal

private const val DEFAULT_IOU_THRESHOLD = 0.5

/**
 * Built from the double, which holds 0.5 exactly.
 */
private val defaultIouThreshold = BigDecimal(DEFAULT_IOU_THRESHOLD)

/**
 * Whether the current selection matches the famous classification.
 */
val ImageSelectData.isCurrentSelectFamous: Boolean
    get() {
        val classificationRect = imageSearchResult?.classificationRect
        // Without a classification rect the selection is never famous, even when tag is famous.
        return classificationRect != null
            && (tag == "famous" || isRectMatchClassificationRect(this, classificationRect))
    }

/**
 * Matches on IoU against the 0.5 threshold, or when one rect fully covers the other.
 */
fun ImageSelectData.isRectMatchClassificationRect(selectData: ImageSelectData, classificationRect: Rect) =
    BitmapUtil.computeIouIsValid(selectData.rect, classificationRect, defaultIouThreshold) ||
        BitmapUtil.isRectFullyCovered(classificationRect, selectData.rect)

internal fun isSizeEquals(bitmap: Bitmap, other: Bitmap) =
    !BitmapUtil.isEmptyBitmap(bitmap) && !BitmapUtil.isEmptyBitmap(other) &&
        bitmap.width == other.width && bitmap.height == other.height
