/*
 * Binds one history record row by looking up every child view once at construction and exposing
 * them for an adapter to fill. Swipe-to-reveal comes from the SwipeLayout. The holder adds a
 * release callback that also reports whether the row was open before the swipe. It keeps at most
 * one drag listener that it installed itself.
 */
package com.huawei.scanner.doccommon.historyrecord.view

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import com.huawei.scanner.doccommon.ViewIds

import huawei.android.widget.SwipeLayout

class RecordItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val swipeLayout: SwipeLayout = rootView.findViewById(ViewIds.swipe_layout)
    val swipeRecordLayout: View = rootView.findViewById(ViewIds.swipe_record_layout)
    val swipeBottomLayout: LinearLayout = rootView.findViewById(ViewIds.swipe_bottom_layout)
    val fileThumbnail: ShapeableImageView = rootView.findViewById(ViewIds.record_file_thumbnail)
    val fileNameView: TextView = rootView.findViewById(ViewIds.record_file_name)
    val dateView: TextView = rootView.findViewById(ViewIds.record_date)
    val fileTypeView: ImageView = rootView.findViewById(ViewIds.record_file_Type)
    val filePageView: TextView = rootView.findViewById(ViewIds.record_file_page)
    val dividerLine: View = rootView.findViewById(ViewIds.record_divide_line)
    val checkBox: CheckBox = rootView.findViewById(ViewIds.record_check_box)
    val deleteButton: WasteBinView = rootView.findViewById(ViewIds.btn_delete_single)
    val selectMask: RelativeLayout = rootView.findViewById(ViewIds.record_select_mask)
    val descView: LinearLayout = rootView.findViewById(ViewIds.record_desc)
    /**
     * Holds the last drag listener added through setDragListener so that the next call can remove
     * it. It is null until the first call.
     */
    private var dragListener: SwipeLayout.OnDragListener? = null

    /**
     * Calls [callback] when a swipe is let go, with the release speed, the swipe state and whether
     * the row was already open before the swipe.
     */
    fun setOnSwipeCallback(callback: (Float, SwipeLayout.Status, Boolean) -> Unit) {
        // The listener keeps its own open/closed flag, and only the release event is forwarded to
        // the callback.
        swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            // Only onOpen and onClose change this flag, so at release it holds whichever of the
            // two fired last.
            private var isOpen = false

            override fun onStartOpen(layout: SwipeLayout) {}

            override fun onOpen(layout: SwipeLayout) {
                isOpen = true
            }

            override fun onStartClose(layout: SwipeLayout) {}

            override fun onClose(layout: SwipeLayout) {
                isOpen = false
            }

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
                // openStatus is read as the finger lifts, so the callback gets the layout's state
                // at release next to the remembered isOpen value.
                callback(xvel, layout.openStatus, isOpen)
            }

            override fun onDragThenClose(layout: SwipeLayout, leftOffset: Float) {}
        })
    }

    fun setDragListener(listener: SwipeLayout.OnDragListener) {
        // Removing the listener this holder added earlier means repeated calls, for example after
        // rebinding, leave only the newest listener attached.
        dragListener?.let {
            swipeLayout.removeOnDragListener(it)
        }
        swipeLayout.addOnDragListener(listener)
        dragListener = listener
    }
}
