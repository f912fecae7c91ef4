/*
 * Sets an arrow ImageView's icon, content description and clickability from a mode number and an
 * expand flag. refreshArrowState picks one of three private helpers, each of which loads its
 * drawable and description through setArrowIcon and then sets isClickable itself.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 根据模式刷新箭头
 *
 * @receiver ImageView
 * @param mode SheetMode
 * @param isExpand Boolean
 */
fun ImageView.refreshArrowState(mode: Int, isExpand: Boolean = false) {
    // Only the view whose id is R.id.arrow is changed; any other ImageView just logs and returns.
    if (R.id.arrow != this.id) {
        Logger.i(TAG, "not arrow view, ignore")
        return
    }
    when (mode) {
        3 -> showExpandArrow(this)
        // Mode 4 is the only mode that reads isExpand: true gives the clickable expand arrow,
        // false the non-clickable collapse arrow.
        4 -> if (isExpand) showExpandArrow(this) else showCollapseArrow(this)
        5, 6 -> showBackArrow(this)
        else -> {
            Logger.i(TAG, "refreshArrowState: impossible branch")
            // Unknown modes keep the current icon but turn clicks off.
            this.isClickable = false
        }
    }
}

private const val TAG = "ArrowViewExt"

private fun setArrowIcon(view: ImageView, iconRes: Int, descId: Int) {
    val drawable = view.context.getDrawable(iconRes)
    // In dark mode the drawable is tinted white; otherwise it is set as loaded.
    view.setImageDrawable(if (BaseAppUtil.isDarkModeEnabled(view.context))
        BaseAppUtil.tintDrawable(drawable, ColorStateList.valueOf(Color.WHITE)) else drawable)
    // A descId of 0 clears the description instead of looking up a string.
    view.contentDescription = if (descId == 0) null else view.context.getString(descId)
}

private fun showExpandArrow(view: ImageView) {
    setArrowIcon(view, DrawerDrawableIds.DRAWABLE_EXPAND_ARROW, DrawerStringIds.STRING_EXPAND_ARROW_DES)
    view.isClickable = true
}

private fun showCollapseArrow(view: ImageView) {
    setArrowIcon(view, DrawerDrawableIds.DRAWABLE_COLLAPSE_ARROW, DrawerStringIds.STRING_COLLAPSE_ARROW_DES)
    view.isClickable = false
}

private fun showBackArrow(view: ImageView) {
    setArrowIcon(view, DrawerDrawableIds.DRAWABLE_BACK_ARROW, DrawerStringIds.STRING_BACK_ARROW_DES)
    view.isClickable = true
}
