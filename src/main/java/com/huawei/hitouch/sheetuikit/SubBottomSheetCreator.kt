/*
 * Contract for building an optional sub-sheet view and tracking its visibility and content height.
 */
package com.huawei.hitouch.sheetuikit

import android.view.View

interface SubBottomSheetCreator {
    fun createSubBottomSheet(refreshPanelCallback: ((View) -> Unit)): View?
    fun setHide()
    fun setShown()
    fun isShown(): Boolean
    fun getContentHeight(): Int
}
