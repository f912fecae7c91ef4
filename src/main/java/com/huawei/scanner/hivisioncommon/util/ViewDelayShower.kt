/*
 * Makes a view visible, 1500 ms later when ProductUtils' chip check returns true and at once
 * otherwise.
 */
package com.huawei.scanner.hivisioncommon.util

import android.view.View
import com.huawei.scanner.common2.ProductUtils

/**
 * 延迟显示View
 *
 */
object ViewDelayShower {

    private const val SHOW_HITOUCH_VIEW_DELAY = 1500L

    private fun isDelayEnabled() = ProductUtils.isQualcommChip()

    fun showView(view: View) {
        if (isDelayEnabled()) {
            // The delayed post is never cancelled.
            view.postDelayed({ view.visibility = View.VISIBLE }, SHOW_HITOUCH_VIEW_DELAY)
        } else {
            view.visibility = View.VISIBLE
        }
    }

}
