/*
 * Supplies the action views for a mask status, optional work for each tag after the sheet closes,
 * and a hook for the close callback.
 */
package com.huawei.hitouch.sheetuikit.action

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface SheetContentActionAdapter {
    suspend fun getActionItems(maskStatus: MultiObjectMaskStatus): List<View>
    /**
     * Null means no extra work for that tag.
     */
    fun getExtraWorkAfterClose(tag: String): (() -> Unit)?
    fun setSheetCloseFunction(closeFunction: (tag: String) -> Unit)
}
