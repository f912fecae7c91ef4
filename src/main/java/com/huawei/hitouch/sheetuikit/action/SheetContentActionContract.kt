/*
 * Contract between view and presenter for the sheet's action area. Both sides initialise, show and
 * hide the action and report its visible height. An adapter with a mask status is handed over to
 * update the content, and the presenter also exposes its current adapter.
 */
package com.huawei.hitouch.sheetuikit.action

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface SheetContentActionContract {
    interface View {
        fun initAction()

        fun showAction()

        fun hideAction()

        fun updateActionContent(actionAdapter: SheetContentActionAdapter, maskStatus: MultiObjectMaskStatus)

        fun isShowAction(): Boolean

        fun getVisibleActionHeight(): Int
    }

    interface Presenter {
        fun initAction()

        fun showAction()

        fun hideAction()

        fun updateActionAdapter(actionAdapter: SheetContentActionAdapter, maskStatus: MultiObjectMaskStatus)

        fun getCurrentActionAdapter(): SheetContentActionAdapter

        fun getVisibleActionHeight(): Int
    }
}
