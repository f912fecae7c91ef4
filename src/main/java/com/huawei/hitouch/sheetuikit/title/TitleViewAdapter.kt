/*
 * Declares how the bottom sheet title bar is set up, wired to touch and click listeners, hidden,
 * refreshed for suggestion and arrow state, and asked for its heights and visibility.
 */
package com.huawei.hitouch.sheetuikit.title

import android.view.View

interface TitleViewAdapter {
    fun initBottomSheetTitle(title: String)

    fun setBottomSheetTitleBarOnTouchListener(listener: View.OnTouchListener)

    fun setCloseButtonOnClickListener(listener: View.OnClickListener)

    fun setArrowViewOnClickListener(listener: View.OnClickListener)

    fun setArrowBarOnTouchListener(listener: View.OnTouchListener)

    fun hideTitle()

    fun refreshSuggestionShowState(isVisible: Boolean)

    /**
     * isCollapsed defaults to false when callers leave it out.
     */
    fun refreshArrowState(arrowShowState: Int, isCollapsed: Boolean = false)

    fun getTitleMeasuredHeight(): Int

    fun getDefaultTitleHeight(): Int

    fun isTitleShown(): Boolean
}
