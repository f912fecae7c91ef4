/*
 * Implements BitmapComparator by passing every call, with its arguments in the same order, to the
 * shared DocAlgorithmEntry.instance and returning that Boolean unchanged. Any state or threading
 * rules therefore belong to that entry, not to this class.
 */
package com.huawei.scanner.doccommon.picfilter

import android.graphics.Bitmap
import com.huawei.scanner.doccommon.model.BitmapComparator
import com.huawei.scanner.doccommon.service.DocAlgorithmEntry

/**
 * 通过算法服务入口实现图像处理
 */
class ImageProcessorAdapter : BitmapComparator {
    /**
     * Holds no state of its own, so any number of instances behave the same.
     */
    override fun isEqualPixels(srcBitmap: Bitmap, outBitmap: Bitmap): Boolean =
        DocAlgorithmEntry.instance.isEqualPixels(srcBitmap, outBitmap)

    override fun isSimilar(resultBitmap: Bitmap, outputBitmap: Bitmap): Boolean =
        DocAlgorithmEntry.instance.isSimilar(resultBitmap, outputBitmap)

    override fun hasSameContent(resultBitmap: Bitmap, outputBitmap: Bitmap): Boolean =
        DocAlgorithmEntry.instance.hasSameContent(resultBitmap, outputBitmap)

    /**
     * The two Int arguments are neither checked nor converted here and reach the entry exactly as
     * given.
     */
    override fun matchesWithOffset(
        originalBitmap: Bitmap,
        resizeBitmap: Bitmap,
        enhanceType: Int,
        offsetResult: Int
    ): Boolean =
        DocAlgorithmEntry.instance.matchesWithOffset(originalBitmap, resizeBitmap, enhanceType, offsetResult)

    override fun isIdentical(resultBitmap: Bitmap, outputBitmap: Bitmap): Boolean =
        DocAlgorithmEntry.instance.isIdentical(resultBitmap, outputBitmap)

    override fun isBrighter(resultBitmap: Bitmap, outputBitmap: Bitmap): Boolean =
        DocAlgorithmEntry.instance.isBrighter(resultBitmap, outputBitmap)

    override fun isDarker(srcBitmap: Bitmap, outBitmap: Bitmap): Boolean =
        DocAlgorithmEntry.instance.isDarker(srcBitmap, outBitmap)
}
