/*
 * Supplies header views for a mask status, accepts a tag-based close callback, and may return
 * per-tag follow-up work.
 */
package com.huawei.hitouch.sheetuikit.header

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface HeaderAdapter {
    fun getHeaderItems(maskStatus: MultiObjectMaskStatus): List<View>

    fun setSheetCloseFunction(closeFunction: (tag: String) -> Unit)

    fun getExtraWorkAfterClose(tag: String): (() -> Unit)?
}
