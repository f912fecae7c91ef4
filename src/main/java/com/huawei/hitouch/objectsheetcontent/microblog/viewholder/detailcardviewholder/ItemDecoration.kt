/*
 * Gives every item except the first a left offset of space pixels, so gaps appear only between
 * images.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder.detailcardviewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 针对只有一张图片的情况
        if (parent.childCount <= 1) {
            // childCount counts the attached children, not adapter items; the base call sets all
            // offsets to zero.
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        // 第一张图片不增加左间距
        if (parent.getChildAdapterPosition(view) == 0) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        outRect.left = space
    }
}
