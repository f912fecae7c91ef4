/*
 * Contract for one action item: the view it supplies and whether it may appear in the bar.
 */
package com.huawei.base.ui.widget.customaction

import android.view.View

interface CustomAction {
    fun getView(): View
    fun isAllowedToShow(): Boolean
}
