/*
 * Decides when a touch gesture should go to zoom handling, based on the bound item's load state. A
 * down event records its x and enables zoom only if the item has loaded; a second pointer does the
 * same check, then locks the view and resets zoom. Other actions fall to the base class, and
 * nothing runs while locked.
 */
package com.huawei.imageviewpager.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.huawei.common.viewpager.BaseInterceptTouchView
import com.huawei.imageviewpager.ImageItem2
import com.huawei.imageviewpager.fragment.LoadState

class InterceptTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseInterceptTouchView(
    context, attrs, defStyleAttr
) {

    var itemImageWrapper: ImageItem2? = null

    override fun updateZoomTouchState(event: MotionEvent) {
        if (isLocked) {
            return
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.x
            if (itemImageWrapper?.state?.value == LoadState.SUCCESS) {
                zoomTouch = true
            }
        } else if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger locks the view into zoom handling
            if (!isLocked) {
                if (itemImageWrapper?.state?.value == LoadState.SUCCESS) {
                    zoomTouch = true
                }
                // Locks even when the item has not loaded, so later events are ignored until
                // isLocked is cleared.
                isLocked = true
                resetZoomView()
            }
        } else {
            super.updateZoomTouchState(event)
        }
    }

}
