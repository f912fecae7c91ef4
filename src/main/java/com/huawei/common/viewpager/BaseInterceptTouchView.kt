/*
 * Takes every touch event and forwards it to a ViewPager2 or a ZoomViewGroup. A down goes to both.
 * The first horizontal move past the threshold locks in one choice, based on the zoom scale and
 * boundary state. Later events go only to that target until up or cancel, which reach both and
 * unlock. resetZoomView then either restores the zoom view at once or animates it back, with its
 * translation driven by the pager scroll offset that a listener collects.
 */
package com.huawei.common.viewpager

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.view.ZoomViewGroup
import kotlin.math.abs

open class BaseInterceptTouchView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ViewGroup(context, attributeSet, defStyleAttr) {
    // Horizontal offset accumulated from pager scrolling, applied to the zoom view while it animates
    private var scrollOffset = 0f
    var isZoomViewAnim = false
    var zoomViewGroup: ZoomViewGroup? = null

    /**
     * Picks the target for events after the down: true sends them to the zoom view, false to the
     * pager.
     */
    protected var zoomTouch = false
    protected var touchDownX = 0f

    var viewPager2: ViewPager2? = null
        set(value) {
            // Each assignment replaces the touch delegate and adds a scroll listener to the new
            // pager's first child when that child is a RecyclerView; a listener added for an
            // earlier pager stays attached.
            field = value
            val rect = Rect(0, 0, 20000, 20000)
            touchDelegate = TouchDelegate(rect, value)
            val recyclerView = value?.getChildAt(0) as? RecyclerView
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A scroll with dx = 30 makes the offset -30, which the reset animation copies
                    // into the zoom view's translationX.
                    scrollOffset -= dx
                }
            })
        }

    var zoomable = true

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    protected open fun updateZoomTouchState(ev: MotionEvent) {
        if (isLocked) {
            return
        }
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                this.touchDownX = ev.x
                this.zoomTouch = true
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves within 10 px of the down point leave the choice open and the lock unset.
                if (abs(ev.x - this.touchDownX) <= 10.0f) {
                    return
                }
                // Past the move threshold: decide once whether the zoom view or the pager gets the gesture
                this.isLocked = true
                val zoomController = this.zoomViewGroup?.zoomController
                // With no controller, zoomTouch keeps the true set on the down; at scale 1 or less
                // the pager takes the gesture.
                if (zoomController != null) {
                    if (zoomController.getScale() > 1.0f) {
                        this.zoomTouch =
                            when ((zoomController.getBoundaryState().first as Number).toInt()) {
                                1 -> ev.x >= this.touchDownX
                                2 -> ev.x <= this.touchDownX
                                else -> true
                            }
                    } else {
                        this.zoomTouch = false
                    }
                }
                resetZoomView()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger always gives the rest of the gesture to the zoom view.
                this.isLocked = true
                this.zoomTouch = true
                resetZoomView()
            }
        }
    }

    protected var isLocked = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // This runs before the switch, so on a down isLocked still holds the value that the
        // previous up or cancel reset to false.
        updateZoomTouchState(event)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                this.isLocked = false
                this.viewPager2?.dispatchTouchEvent(event)
                this.zoomViewGroup?.dispatchTouchEvent(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.isLocked = false
                resetZoomView()
                this.viewPager2?.dispatchTouchEvent(event)
                this.zoomViewGroup?.dispatchTouchEvent(event)
            }

            else -> if (!this.zoomTouch) {
                this.viewPager2?.dispatchTouchEvent(event)
            } else {
                this.zoomViewGroup?.dispatchTouchEvent(event)
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true
    }

    protected fun resetZoomView() {
        if (zoomTouch && zoomable) {
            Logger.logInfo("BaseInterceptTouchView", "resetZoomView isZoomTouch true")
            zoomViewGroup?.translationX = 0.0f
            zoomViewGroup?.visibility = View.VISIBLE
        } else if (!isZoomViewAnim) {
            Logger.logInfo("BaseInterceptTouchView", "resetZoomView isZoomTouch false")
            this.isZoomViewAnim = true
            this.scrollOffset = 0.0f
            val zoomViewGroup = this.zoomViewGroup
            // The first callback runs on each animation update and the second at the end, which
            // hides the zoom view and allows the next reset.
            zoomViewGroup?.zoomController?.startResetAnimation({
                this.zoomViewGroup?.translationX = this.scrollOffset
            }, {
                this.isZoomViewAnim = false
                this.zoomViewGroup?.visibility = View.INVISIBLE
            })
        }
    }
}
