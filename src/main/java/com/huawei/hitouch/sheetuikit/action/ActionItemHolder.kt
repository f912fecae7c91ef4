/*
 * One action button: its view and tag, a suspend check on whether it may be shown, show reporting
 * with the mask status, and click hooks.
 */
package com.huawei.hitouch.sheetuikit.action

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface ActionItemHolder {
    suspend fun isAllowedToShow(): Boolean

    fun reportForShow(maskStatus: MultiObjectMaskStatus, index: Int? = null)

    fun setExtraWorkWhenItemClick(clickWork: (String) -> Unit)

    val view: View
    val tag: String
    val finalWorkAfterExtraWorkExecute: () -> Unit
    /**
     * Empty string unless an implementation overrides it; the same holds for
     * isNeedSetCloseFunction, which is false by default.
     */
    val functionButtonType: String
        get() = ""
    val isNeedSetCloseFunction: Boolean
        get() = false
}
