/*
 * Paints a watermark bitmap across the whole view, taken from an injected WatermarkApi at the
 * view's current width and height. setWatermarkText stores the text and requests a redraw, and
 * onSizeChanged also redraws on any size change. onDraw asks the API for a bitmap on every pass.
 */
package com.huawei.scanner.identifycard.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.hitouch.documentrectify.watermarkbackground.WatermarkApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 水印画布
 */
class WaterMarkView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so a WatermarkApi binding must exist by the
     * first draw that has text.
     */
    private val watermarkTool: WatermarkApi by inject()

    private var watermarkText: String? = null

    /**
     * 设置水印文字
     *
     * @param text 水印文字
     */
    fun setWatermarkText(text: String?) {
        this.watermarkText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while the text is null or before the view has a non-zero size.
        if (watermarkText != null && width > 0 && height > 0) {
            canvas.drawBitmap(watermarkTool.getWatermarkBitmap(width, height, watermarkText.orEmpty()), 0f, 0f, null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.logInfo(
            TAG, "onSizeChanged:w:" + w + " h:" + h +
                " oldw:" + oldw + " oldh:" + oldh
        )
        if (w != oldw || h != oldh) {
            Logger.logInfo(TAG, "refresh")
            invalidate()
        }
    }

    companion object {
        private const val TAG = "WaterMarkView"
    }
}
