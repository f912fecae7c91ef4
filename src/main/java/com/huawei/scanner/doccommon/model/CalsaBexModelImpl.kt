/*
 * Serves document-scan requests by passing bitmaps to an injected ExamEnhancer and ImageRefiner.
 * Callers can detect corners, warp the image to a quadrangle, or render it in a processing mode.
 * Every entry point first checks whether the bitmap is recycled. If it is, the call returns an
 * empty array, the input bitmap or null instead of touching the processor. The enhancer must be
 * initialised through init or init2 before use and freed with release.
 */
package com.huawei.scanner.doccommon.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.doccommon.picfilter.ExamEnhancer
import calsabex.CalsaBexService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Registered with ARouter under this path so callers can obtain it by route rather than by class.
 */
@Route(path = "/DocCommon/CalsaBexModel")
class CalsaBexModelImpl : CalsaBexService, KoinComponent {
    /**
     * Resolved lazily from Koin on first access, so init2, release and every processing call work
     * on the same enhancer instance.
     */
    private val imageProcessor by inject<ExamEnhancer>()

    private val imageRefiner by inject<ImageRefiner>()

    companion object {
        private const val TAG = "CalsaBexModelImpl"
    }

    override fun release() {
        imageProcessor.release()
    }

    override fun init2() {
        imageProcessor.init()
    }

    /**
     * The context is not used; initialisation is the same as calling init2 directly.
     */
    override fun init(context: Context) {
        Logger.logInfo(TAG, "init")
        init2()
    }

    override fun detectCorners(originBitmap: Bitmap): Array<Point> {
        Logger.logInfo(TAG, "getInitialCropPositions")
        if (originBitmap.isRecycled) {
            Logger.logInfo(TAG, "Bitmap is recycled")
            return arrayOf()
        }

        // Passes true as the second argument, while findBorders passes false for the same
        // detection call.
        return imageProcessor.detectCorners(originBitmap, true)
    }

    override fun warpImage(positions: Array<Point>, originalBitmap: Bitmap): Bitmap {
        Logger.logInfo(TAG, "doRectifyBitmap")
        val bitmap = originalBitmap
        if (bitmap.isRecycled) {
            Logger.logInfo(TAG, "Bitmap is recycled")
            // A recycled input is handed back as is, so callers cannot tell a skipped warp from a
            // performed one by the result alone.
            return originalBitmap
        }

        return imageRefiner.refine(positions, bitmap)
    }

    override fun findBorders(originBitmap: Bitmap): Array<Point> {
        Logger.logInfo(TAG, "getInitialCropPositions")
        if (originBitmap.isRecycled) {
            Logger.logInfo(TAG, "Bitmap is recycled")
            return arrayOf()
        }

        val corners = imageProcessor.detectCorners(originBitmap, false)
        // If detection finds no corners, the method returns default crop positions for the bitmap,
        // so a non-recycled input always yields some positions.
        return if (corners.isEmpty() ){
            PictureUtils.defaultCropPositions(originBitmap)
        } else {
            corners
        }
    }

    override suspend fun rectifyImage(
        mode: Int,
        originalBitmap: Bitmap,
        isFrontImage: Boolean
    ): Bitmap? {
        Logger.logInfo(TAG, "doRenderBitmap")
        val bitmap = originalBitmap
        if (bitmap.isRecycled) {
            Logger.logInfo(TAG, "Bitmap is recycled")
            return null
        }

        // The mode is matched against ProcessMode ordinals, so reordering the enum changes which
        // branch each integer selects. For example, 3 is DEWARPING today. Any unmatched value
        // returns the input bitmap itself.
        return when (mode) {
            ProcessMode.ORIGINAL.ordinal -> {
                Bitmap.createBitmap(bitmap)
            }
            ProcessMode.MONOCHROME.ordinal -> {
                imageProcessor.enhanceBitmap(bitmap, isFrontImage)
            }
            ProcessMode.STRENGTHEN.ordinal -> {
                imageProcessor.binarizeBitmap(bitmap, isFrontImage)
            }
            ProcessMode.REMOVE_MOIRE.ordinal -> {
                imageProcessor.binarizeBitmapSuspend(bitmap)
            }
            ProcessMode.PAPER_STRENGTHEN.ordinal -> {
                imageProcessor.getExamEnhanceBitmap(bitmap)
            }
            ProcessMode.PAPER_COLOR_STRENGTHEN.ordinal -> {
                // Uses the same exam enhancement as PAPER_STRENGTHEN, but with the isRecheck flag
                // set.
                imageProcessor.getExamEnhanceBitmap(bitmap, isRecheck = true)
            }
            ProcessMode.DEWARPING.ordinal -> {
               imageProcessor.detectCornersSuspend(bitmap)
            }
            ProcessMode.DEBLUR.ordinal -> {
               imageProcessor.enhanceBitmapSuspend(bitmap)
            }
            else -> bitmap
        }

    }
}
