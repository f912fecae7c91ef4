/*
 * Declares comparisons between two bitmaps: exact pixel equality, approximate similarity, content
 * match, matching with a border offset and threshold, identity, and which image is brighter or
 * darker.
 */
package com.huawei.scanner.doccommon.model

import android.graphics.Bitmap

interface BitmapComparator {
    /**
     * 比较两张图片是否完全相同
     */
    fun isEqualPixels(img1: Bitmap, img2: Bitmap): Boolean

    /**
     * 比较两张图片是否近似相同
     */
    fun isSimilar(img1: Bitmap, img2: Bitmap): Boolean

    fun hasSameContent(img1: Bitmap, img2: Bitmap): Boolean
    fun matchesWithOffset(img1: Bitmap, img2: Bitmap, border: Int, threshold: Int): Boolean

    fun isIdentical(img1: Bitmap, img2: Bitmap): Boolean
    fun isBrighter(img1: Bitmap, img2: Bitmap): Boolean
    fun isDarker(img1: Bitmap, img2: Bitmap): Boolean
}
