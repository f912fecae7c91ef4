package com.huawei.scanner.resource

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ListView

class ListViewScrollHelper {

    private fun onListTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        val action = motionEvent?.action
        // 0 is ACTION_DOWN, 1 is ACTION_UP
        if ((action == 0 || action == 1) && view != null) {
            // On down and up the parent may intercept touches again.
            view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false lets the list handle the event itself.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    fun configureListView(listView: ListView) {
        listView.isVerticalScrollBarEnabled = false
        listView.setFooterDividersEnabled(false)
        listView.setHeaderDividersEnabled(false)
        // Transparent drawables hide the overscroll header and footer.
        listView.overscrollHeader = ColorDrawable(0)
        listView.overscrollFooter = ColorDrawable(0)
        listView.isFocusable = false
        listView.setOnTouchListener { view, event -> onListTouch(view, event) }
    }
}
