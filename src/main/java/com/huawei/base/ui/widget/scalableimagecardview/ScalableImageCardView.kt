/*
 * Hosts a CustomGestureImageView and a zoom button inflated from one layout, and keeps the
 * button's icon and description in step with the image's zoom state. The gesture view reports zoom
 * changes through refreshButtonStatus, and a click on the button asks it to auto-zoom. Touch
 * presses and releases go to a separately set callback. setImage records the bitmap size on the
 * injected helper before showing the bitmap, so the sizing checks see the new image.
 */
package com.huawei.base.ui.widget.scalableimagecardview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.huawei.base.ActionStrings
import com.huawei.base.AppContextHolder
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.scalableimagecardview.state.TriggerSwitch
import com.huawei.base.ui.widget.scalableimagecardview.zoom.ScalableImageOperation
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ScalableImageCardView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), KoinComponent {

    companion object {
        private const val TAG = "ScalableImageCardView"
    }

    private val zoomConfigHelper: ZoomConfigHelper by inject()

    private val zoomInDrawable: Drawable by lazy {
        resources.getDrawable(AppContextHolder.ic_zoom_in)
    }

    private val zoomOutDrawable: Drawable by lazy {
        resources.getDrawable(AppContextHolder.ic_zoom_out)
    }

    /**
     * Both views are looked up lazily in rootLayout, so they must not be read before init assigns
     * it.
     */
    private val gestureImageView: CustomGestureImageView by lazy {
        rootLayout.findViewById(ViewIds.gesture_image_view)
    }
    private val zoomImage: ImageView by lazy {
        rootLayout.findViewById(ViewIds.zoom_image)
    }

    /**
     * Separate from the gesture view's callback of the same name; only touch dispatch drives this
     * one.
     */
    private var refreshButtonStatusFunction: ((Boolean) -> Unit?)? = null

    private lateinit var rootLayout: View

    fun setRefreshButtonStatusFunction2(refreshButtonStatusFunction: ((Boolean) -> Unit?)?) {
        this.refreshButtonStatusFunction = refreshButtonStatusFunction
    }

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        rootLayout = inflater.inflate(CommonIds.view_scalable_image, this)
        // These lines read zoomImage, so they must come after the inflate that sets rootLayout.
        zoomImage.drawable.setAutoMirrored(true)
        zoomInDrawable.isAutoMirrored = true
        zoomOutDrawable.isAutoMirrored = true
        zoomImage.setOnClickListener { onZoomButtonClick(it) }
        // The result at the end of each scale gesture now switches the button's icon.
        gestureImageView.refreshButtonStatusFunction = ::refreshButtonStatus
    }

    private fun onZoomButtonClick(v: View?) {
        // With no image there is nothing to zoom, so the click is ignored and no trigger is
        // marked.
        if (gestureImageView.drawable == null) {
            return
        }

        TriggerSwitch.markTriggered()
        // Passes false only when the image is strictly smaller than the container in both
        // dimensions.
        gestureImageView.autoZoom(zoomConfigHelper.needsResize())
    }

    private fun refreshButtonStatus(isShowZoomIn: Boolean) {
        Logger.logInfo(TAG, "refreshButtonStatus isShowZoomIn: $isShowZoomIn")
        // true means the image is zoomed past its minimum, so the button offers zooming out.
        if (isShowZoomIn) {
            zoomImage.contentDescription = resources.getString(ActionStrings.zoom_out_description)
            zoomImage.setImageDrawable(zoomOutDrawable)
        } else {
            zoomImage.contentDescription = resources.getString(ActionStrings.zoom_in_description)
            zoomImage.setImageDrawable(zoomInDrawable)
        }
    }

    /**
     * The callback runs before the event reaches the children, and the return value is whatever
     * normal dispatch returns.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 手指按下时通知 true，抬起时通知 false
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only DOWN, UP and CANCEL notify; other actions pass straight to the normal dispatch.
            refreshButtonStatusFunction?.invoke(true)
        }

        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            refreshButtonStatusFunction?.invoke(false)
        }
        return super.dispatchTouchEvent(event)
    }

    fun hideZoomButton() {
        // Logs and changes visibility only when the state differs, so repeated calls stay silent.
        if (zoomImage.visibility != View.INVISIBLE) {
            Logger.logInfo(TAG, "hideZoomButton")
            zoomImage.visibility = View.INVISIBLE
        }
    }

    fun showZoomButton() {
        if (zoomImage.visibility != View.VISIBLE) {
            Logger.logInfo(TAG, "showZoomButton")
            zoomImage.visibility = View.VISIBLE
        }
    }

    /**
     * 刷新缩放按钮状态
     */
    fun refreshZoomButton() {
        // Reading config also stores the current view size and resets the scale-end callback; the
        // zoom factor is compared with the minimum zoom the config reports.
        if (gestureImageView.currentZoomFactor > gestureImageView.config.scale) {
            refreshButtonStatus(true)
        } else {
            refreshButtonStatus(false)
        }
    }

    /**
     * 初始化日志上报
     */
    fun setDataReporter(reporter: ScalableImageOperation) {
        gestureImageView.setDataReporter(reporter)
    }

    fun setImage(bitmap: Bitmap) {
        // The size goes to the helper first, so needsResize and computeFitScale work from this
        // bitmap.
        zoomConfigHelper.setImageSize(bitmap.width, bitmap.height)
        gestureImageView.setImageBitmap(bitmap)
    }
}
