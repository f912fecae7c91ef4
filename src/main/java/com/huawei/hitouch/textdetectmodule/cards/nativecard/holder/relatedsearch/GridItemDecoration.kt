package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.relatedsearch

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [space] between the cells of a grid: every column but the first gets it on its left,
 * every row but the first gets it on top, so no gap appears at the outer edges.
 */
class GridItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        if (position % spanCount != 0) {
            outRect.left = space
        }
        if (position >= spanCount) {
            outRect.top = space
        }
    }
}
