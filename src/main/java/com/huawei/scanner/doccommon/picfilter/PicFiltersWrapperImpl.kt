/*
 * Sends bitmaps to a cloud filter service for moiré removal, deblurring and dewarping, each
 * running on the Default dispatcher. Moiré removal fills a 1544 x 1544 bitmap through the injected
 * comparator, compresses it, and resizes the returned bitmap back to the input's width and height.
 * Deblur and dewarp compress the input directly and return the service's bitmap unchanged. Both
 * collaborators are injected lazily through Koin.
 */
package com.huawei.scanner.doccommon.picfilter

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hiai.vision.visionkit.common.BitmapUtils
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.doccommon.filter.FilterCloudRequest
import com.huawei.scanner.doccommon.model.BitmapComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 获取图片滤镜处理结果(去屏纹/去模糊/图片校正)
 */
class PicFiltersWrapperImpl : PicFilters, KoinComponent {
    private val picService: FilterCloudRequest by inject()
    private val grainRemover: BitmapComparator by inject()

    /**
     * Returns null when the comparator call reports false, so no request is sent. Otherwise it
     * compresses with a size limit of 1536 (1544 minus 8) at quality 75.
     */
    private fun resizeFixedPixel(image: Bitmap): ByteArray? {
        val start = System.currentTimeMillis()
        val outputBitmap = Bitmap.createBitmap(RESIZE_FIXED_PIXEL, RESIZE_FIXED_PIXEL, Bitmap.Config.ARGB_8888)
        val flag = grainRemover.matchesWithOffset(image, outputBitmap, RESIZE_FIXED_PIXEL, RESIZE_FIXED_PIXEL)
        if (!flag) {
            Logger.logInfo(TAG, "resize bitmap not work")
            return null
        }
        val bytes = ImageUtils.compressToMaxSize(outputBitmap, RESIZE_FIXED_PIXEL - REDUNDANCY_PIXEL, RESIZE_QUALITY_PERCENT)
        Logger.logInfo(TAG, "resizeFixedPixel time:${(System.currentTimeMillis() - start)}")
        return bytes
    }

    private fun restoreNormalPixel(image: Bitmap, oldWidth: Int, oldHeight: Int): Bitmap {
        val start = System.currentTimeMillis()
        val bitmap = BitmapUtils.resizeBitmap(image, oldWidth, oldHeight)
        Logger.logInfo(TAG, "restoreNormalPixel width:${bitmap.width} height:${bitmap.height}")
        Logger.logInfo(TAG, "bitmapRestoreNormalPixel time:${(System.currentTimeMillis() - start)}")
        return bitmap
    }

    override suspend fun removeMoire(image: Bitmap): Bitmap? {
        return withContext(Dispatchers.Default) {
            // Captured before resizing so the result can be scaled back to the caller's
            // dimensions.
            val oldWidth = image.width
            val oldHeight = image.height
            val data = resizeFixedPixel(image)
            val response: Bitmap? = if (data == null) {
                null
            } else {
                picService.requestRemoveMoireResult(data)
            }
            Logger.logInfo(TAG, "response bitmap: $response")
            // A null result, from a failed resize or from the service, is returned as null without
            // restoring.
            response?.let { restoreNormalPixel(it, oldWidth, oldHeight) }
        }
    }

    override suspend fun deblur(image: Bitmap): Bitmap? {
        return withContext(Dispatchers.Default) {
            // Unlike removeMoire, the result keeps whatever size the service returns.
            val bytes = ImageUtils.compressToMaxSize(image, RESIZE_FIXED_DEBLUR_PIXEL, DESIZE_QUALITY_PERCENT)
            picService.requestDeblurResult(bytes)
        }
    }

    override suspend fun dewarp(image: Bitmap): Bitmap? {
        return withContext(Dispatchers.Default) {
            val bytes = ImageUtils.compressToMaxSize(image, RESIZE_FIXED_DEBLUR_PIXEL, DESIZE_QUALITY_PERCENT)
            picService.requestDewarpingResult(bytes)
        }
    }

    companion object {
        /**
         * Side length of the square bitmap passed to the comparator.
         */
        private const val RESIZE_FIXED_PIXEL = 1544

        private const val RESIZE_FIXED_DEBLUR_PIXEL = 2304

        private const val REDUNDANCY_PIXEL = 8

        private const val RESIZE_QUALITY_PERCENT = 75

        private const val DESIZE_QUALITY_PERCENT = 75

        private const val TAG = "ScreenGrainRemovalImpl"
    }
}
