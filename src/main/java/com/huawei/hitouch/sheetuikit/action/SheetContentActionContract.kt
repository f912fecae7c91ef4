package com.huawei.hitouch.sheetuikit.action

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

/**
 * Presenter mirrors the View calls and also exposes the adapter currently in use.
 */
interface SheetContentActionContract {
    interface View {
        fun initAction()

        fun showAction()

        fun hideAction()

        fun updateActionContent(actionAdapter: SheetContentActionAdapter, maskStatus: MultiObjectMaskStatus)

        val isShowAction: Boolean

        val visibleActionHeight: Int
    }

    interface Presenter {
        fun initAction()

        fun showAction()

        fun hideAction()

        fun updateActionAdapter(actionAdapter: SheetContentActionAdapter, maskStatus: MultiObjectMaskStatus)

        val currentActionAdapter: SheetContentActionAdapter

        val visibleActionHeight: Int
    }
}
