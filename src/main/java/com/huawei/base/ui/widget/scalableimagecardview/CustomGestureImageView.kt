/*
 * Extends the gesture image view with a zoom configuration from injected objects, an optional
 * rounded-corner clip and callbacks for the end of a scale gesture. Reading config hooks up
 * handleScaleEnd and records the view size on the injected helper. When a gesture ends, the final
 * scale is compared with the configured minimum, reported, and passed to both callbacks.
 */
package com.huawei.base.ui.widget.scalableimagecardview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import com.huawei.base.PermissionUtils
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.gesture.config.ScaleConfig
import com.huawei.base.ui.widget.gestureimageview.view.GestureImageView
import com.huawei.base.ui.widget.scalableimagecardview.zoom.ScalableImageOperation
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CustomGestureImageView(context: Context, attrs: AttributeSet) : GestureImageView(context, attrs),
    KoinComponent {

    companion object {
        private const val TAG = "CustomGestureImageView"
    }

    private val zoomImageViewConfig: ZoomImageViewConfig by inject()

    private val zoomConfigHelper: ZoomConfigHelper by inject()

    /**
     * Receives true when a finished gesture leaves the scale above the configured minimum, and
     * false otherwise.
     */
    var refreshButtonStatusFunction: ((Boolean) -> Unit?)? = null

    var changeSearchImageAnimationFunction: ((Float) -> Unit?)? = null

    private var cornerRadius: Float = 0f

    private var roundCornerClipEnabled: Boolean = false

    private var dataReporter: ScalableImageOperation? = null

    init {
        cornerRadius = resources.getDimension(PermissionUtils.corner_radius)
    }

    override val config: ScaleConfig
        get() {
            // Each read reassigns the callback and stores the current width and height, so the
            // size matches the layout at that moment; before layout both are 0 and the fit scale
            // then comes back null.
            onScaleEndCallback = ::handleScaleEnd
            zoomConfigHelper.setContainerSize(width, height)
            return zoomImageViewConfig
        }

    private fun handleScaleEnd(currentScale: Float) {
        Logger.logInfo(
            TAG,
            "onScaleEndCallback, currentScale is: $currentScale" +
                "， maxZom is: ${zoomImageViewConfig.maxScale}"
        )
        // scale returns the config's minZoom, so with minZoom 1.0 a final scale of 1.3 passes true
        // and 1.0 passes false.
        if (currentScale > zoomImageViewConfig.scale) {
            refreshButtonStatusFunction?.invoke(true)
        } else {
            refreshButtonStatusFunction?.invoke(false)
        }
        dataReporter?.reportOperateImageView(currentScale, zoomImageViewConfig)
        changeSearchImageAnimationFunction?.invoke(currentScale)
    }

    override fun onDraw(canvas: Canvas?) {
        // 剪切绘制区域，将区域限制为一个圆角矩形
        if (roundCornerClipEnabled) {
            // Builds a rounded rectangle: straight edges stop cornerRadius short of each corner,
            // and quadratic curves use the corner point as control; width 200 with radius 16 gives
            // a top edge from x 16 to x 184.
            val path = Path()
            path.moveTo(cornerRadius, 0f)
            path.lineTo(width - cornerRadius, 0f)
            path.quadTo(width.toFloat(), 0f, width.toFloat(), cornerRadius)
            path.lineTo(width.toFloat(), height - cornerRadius)
            path.quadTo(width.toFloat(), height.toFloat(), width - cornerRadius, height.toFloat())
            path.lineTo(cornerRadius, height.toFloat())
            path.quadTo(0f, height.toFloat(), 0f, height - cornerRadius)
            path.lineTo(0f, cornerRadius)
            path.quadTo(0f, 0f, cornerRadius, 0f)
            // Clipping before super.onDraw keeps the image drawing inside the rounded shape.
            canvas?.clipPath(path)
            path.close()
        }

        super.onDraw(canvas)
    }

    /**
     * 初始化日志上报
     */
    fun setDataReporter(reporter: ScalableImageOperation) {
        this.dataReporter = reporter
    }
}
