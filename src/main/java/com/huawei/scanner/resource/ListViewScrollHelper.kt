/*
 * Hides the list's scrollbar, dividers, overscroll edges and focus. It also adds a touch listener
 * that, on each press and release, lets the parent intercept touches again.
 */
package com.huawei.scanner.resource

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ListView

class ListViewScrollHelper {

    /**
     * A null event or view does nothing. Returning false leaves every event to the list's own
     * scrolling and click handling.
     */
    private fun onListTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        val action = motionEvent?.action
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && view != null) {
            view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    fun configureListView(listView: ListView) {
        listView.isVerticalScrollBarEnabled = false
        listView.setFooterDividersEnabled(false)
        listView.setHeaderDividersEnabled(false)
        listView.overscrollHeader = ColorDrawable(Color.TRANSPARENT)
        listView.overscrollFooter = ColorDrawable(Color.TRANSPARENT)
        listView.isFocusable = false
        listView.setOnTouchListener { view, event -> onListTouch(view, event) }
    }
}
