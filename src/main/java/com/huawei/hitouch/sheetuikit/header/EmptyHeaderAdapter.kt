/*
 * Header adapter with no items: it returns an empty list, ignores the close function and has no
 * extra work after any close.
 */
package com.huawei.hitouch.sheetuikit.header

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

class EmptyHeaderAdapter : HeaderAdapter {
    override fun getHeaderItems(maskStatus: MultiObjectMaskStatus): List<View> = emptyList()

    override fun setSheetCloseFunction(closeFunction: (tag: String) -> Unit) {
        // do nothing
    }

    override fun getExtraWorkAfterClose(tag: String): (() -> Unit)? = null
}
