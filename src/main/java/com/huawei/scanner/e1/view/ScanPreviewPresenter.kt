/*
 * Builds a full-size container that intercepts touches inside the given root layout, stacks the
 * origin and translated GestureImageViews in it, and routes every touch through a gesture
 * detector. Once a translated image has been shown, a confirmed single tap flips which of the two
 * views is visible and enabled and tells the ScanListener which side is now on screen. showImage
 * and clearImage set the imageLoaded flag that gates this toggle. show and hide pair the views'
 * layout listener registration with the root's visibility.
 */
package com.huawei.scanner.e1.view

import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.huawei.base.accessibility.ButtonClickDelegate
import com.huawei.base.ui.widget.gestureimageview.view.GestureImageView
import com.huawei.scanner.preview.R
import com.huawei.scanner.e1.callback.ScanListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * 预览扫描的处理，主要负责显示、手势等操作.
 * root layout中，只有一个指定的TouchInterceptLayout，用于拦截所有的触摸事件，并且接管所有的触摸事件.
 */
class ScanPreviewPresenter(private val rootLayout: FrameLayout) : KoinComponent, ScanPreview {

    /**
     * Set by showImage and reset by clearImage; while false, taps change nothing.
     */
    private var imageLoaded = false

    private var scanListener: ScanListener? = null

    /**
     * The injected views are created lazily on first access, which for all three is the init
     * block.
     */
    private val containerLayout by inject<TouchInterceptLayout> {
        parametersOf(rootLayout.context)
    }

    private val originImageView by inject<GestureImageView>(named("ORIGIN_IMAGE_VIEW")) {
        parametersOf(rootLayout.context)
    }

    private val translateImageView by inject<GestureImageView>(named("TRANSLATE_IMAGE_VIEW")) {
        parametersOf(rootLayout.context)
    }

    /**
     * The detector sees each event first. Any event it does not consume goes to both image views,
     * so each can run its own gestures. Returning true keeps the container receiving the rest of
     * the gesture.
     */
    private val touchHandler = View.OnTouchListener { _, event ->
        if (!gestureDetector.onTouchEvent(event)) {
            originImageView.onTouchEvent(event)
            translateImageView.onTouchEvent(event)
        }
        return@OnTouchListener true
    }

    /**
     * true shows and enables the translated view and hides the origin; false does the reverse.
     * INVISIBLE keeps the hidden view's layout space. The view left visible then gets an
     * accessibility focus event.
     */
    private fun setEditMode(edit: Boolean) {
        translateImageView.isEnabled = edit
        translateImageView.visibility = if (edit) View.VISIBLE else View.INVISIBLE
        originImageView.isEnabled = !edit
        originImageView.visibility = if (edit) View.INVISIBLE else View.VISIBLE
        if (edit) {
            translateImageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        } else {
            originImageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (!imageLoaded) {
                return true
            }
            // The enabled state marks which view is on screen. If the translation is showing, the
            // tap switches back to the origin, and otherwise to the translation.
            if (translateImageView.isEnabled) {
                scanListener?.onShowOrigin()
            } else {
                scanListener?.onShowTranslate()
            }
            setEditMode(!translateImageView.isEnabled)
            return true
        }
    }

    /**
     * Lazy, so gestureListener is already initialized when the detector is first built on a touch.
     */
    private val gestureDetector by inject<GestureDetector> {
        parametersOf(rootLayout.context, gestureListener)
    }

    /**
     * Adding translateImageView last makes it draw above originImageView.
     */
    init {
        containerLayout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rootLayout.addView(containerLayout)
        containerLayout.addView(originImageView)
        containerLayout.addView(translateImageView)

        // The container's onTouchEvent forwards every event to this handler.
        containerLayout.setTouchEventListener(touchHandler)
    }

    override fun showImage(bitmap: Bitmap) {
        translateImageView.setImageBitmap(bitmap)
        imageLoaded = true
        setEditMode(true)
    }

    override fun setTouchListener(listener: View.OnTouchListener) {
        // This is the standard View listener. If it returns true, onTouchEvent is skipped and
        // touchHandler does not see the event.
        containerLayout.setOnTouchListener(listener)
    }

    override fun getTranslateView(): ImageView {
        return translateImageView
    }

    override fun getOriginView(): ImageView {
        return originImageView
    }

    override fun clearImage() {
        imageLoaded = false
        translateImageView.setImageDrawable(null)
        // Goes back to showing the origin image.
        setEditMode(false)
    }

    override fun setOriginImage(bitmap: Bitmap) {
        originImageView.setImageBitmap(bitmap)
        // Describes the origin view to screen readers and gives it a click-style accessibility
        // delegate.
        originImageView.contentDescription = originImageView.context.getString(
            R.string.accessibility_click_extend_show_origin_text)
        originImageView.accessibilityDelegate = ButtonClickDelegate(true)
    }

    override fun hide() {
        rootLayout.visibility = View.GONE
        // Registration is undone on hide and redone on show, so the listeners follow the root's
        // visibility.
        originImageView.unregisterLayoutListener()
        translateImageView.unregisterLayoutListener()
    }

    override fun show() {
        rootLayout.visibility = View.VISIBLE
        originImageView.registerLayoutListener()
        translateImageView.registerLayoutListener()
    }
}
