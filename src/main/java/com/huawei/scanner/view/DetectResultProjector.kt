/*
 * Fits a camera bitmap to the display for detection and keeps the scale and centering offsets, so
 * detection results and crop bounds can be mapped into display coordinates. resizeForDetect must
 * run first: it sets the shared scale, offsets and bounds, and installs a rect mapper on the
 * injected CalorieResultBuilder. Until then convertResult uses offset 0 and scale 1, and
 * applyBounds changes nothing.
 */
package com.huawei.scanner.view

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.NearToEdgeItemConverter
import com.huawei.hitouch.ocrmodule.base.result.SmallItemConverter
import com.huawei.hitouch.ocrmodule.base.result.convertImagesWithMethod
import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.calorie.data.CalorieResultBuilder
import com.huawei.scanner.commonutil.scale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

private const val TAG = "DetectResultProjector"

internal class DetectResultProjector : KoinComponent {

    // 检测图在显示区域中居中时的偏移
    private var offsetX = 0
    private var offsetY = 0
    private var unscaled = true

    // 检测图相对原图的缩放比例
    private var scale = 1.0

    // 检测图在显示区域中的边界, null表示尚未设置
    private var left: Int? = null
    private var top: Int? = null
    private var right: Int? = null
    private var bottom: Int? = null

    private val detector: CalorieResultBuilder by inject()

    fun isUnscaled(): Boolean = unscaled

    fun resizeForDetect(bitmap: Bitmap): Bitmap? {
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            return null
        }
        val viewWidth = BaseAppUtil.getDisplayWidthPixels()
        val viewHeight = BaseAppUtil.getDisplayHeightPixels()

        val imageCopy = BitmapUtil.getCopyBitmap(bitmap)
        val detectImage = imageCopy?.let {
            BitmapUtil.resizeDownBySideLength(it, viewWidth, viewHeight, false)
        }

        if (detectImage != null) {
            val detectWidth = detectImage.width
            val detectHeight = detectImage.height
            // Ratio of detected width to copied width. For example, a 2000-wide copy reduced to a
            // 1000x500 image gives 0.5, and on a 1000x2000 display the offsets are 0 and 750.
            scale = detectImage.width.toDouble() / imageCopy!!.width
            offsetX = (viewWidth - detectWidth) / 2
            offsetY = (viewHeight - detectHeight) / 2
            Logger.i(
                TAG, "getBitmapForDetect offset: $offsetX * $offsetY" +
                    ", scale: $scale"
            )
            // True when both offsets are zero, meaning the image matches the display to within one
            // pixel. Scale is not considered.
            unscaled = (offsetX == 0) && (offsetY == 0)
            left = offsetX
            top = offsetY
            right = offsetX + detectWidth
            bottom = offsetY + detectHeight
            // Captured so the mapper keeps this call's scale even if a later call changes the
            // field.
            val currentScale = scale
            detector.setMapper { rect ->
                rect.scale(currentScale).also {
                    Logger.i(TAG, "onMapRect, $rect -> $it")
                }
            }
        }
        return detectImage
    }

    fun convertResult(result: HiAiOcrResult): HiAiOcrResult {
        // Changes are made to a clone of the input. The two converters run after the translation.
        val expandedResult = result.clone().apply {
            translateHiAiOcrResult(offsetX, offsetY, scale)

            // Expand too small items.
            convertImagesWithMethod(SmallItemConverter::expandSmallItem)

            // Adjust items beyond the edge.
            convertImagesWithMethod(NearToEdgeItemConverter::adjustBeyondToEdgeItem)
        }
        return expandedResult
    }

    fun applyBounds(rectSelectBound: CropBounds) {
        // Left and top go to the crop width and height setters, right and bottom to the max
        // fields. A bound that is still null is left unchanged.
        left?.let(rectSelectBound::setCropWidth)
        top?.let(rectSelectBound::setCropHeight)
        right?.let { rectSelectBound.maxWidth = it }
        bottom?.let { rectSelectBound.maxHeight = it }
    }
}
