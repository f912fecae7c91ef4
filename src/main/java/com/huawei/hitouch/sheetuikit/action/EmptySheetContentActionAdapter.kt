/*
 * Adapter for sheets with no actions: it returns no views and no close work, and it ignores the
 * close function.
 */
package com.huawei.hitouch.sheetuikit.action

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

class EmptySheetContentActionAdapter : SheetContentActionAdapter {
    override suspend fun getActionItems(maskStatus: MultiObjectMaskStatus): List<View> {
        return listOf()
    }

    override fun getExtraWorkAfterClose(tag: String): (() -> Unit)? {
        return null
    }

    override fun setSheetCloseFunction(closeFunction: (tag: String) -> Unit) {}
}
