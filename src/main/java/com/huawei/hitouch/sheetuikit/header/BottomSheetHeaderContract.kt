/*
 * Pairs a header View that builds, measures, shows and hides the sheet header with a Presenter
 * exposing matching calls, with initHeader in place of createHeader.
 */
package com.huawei.hitouch.sheetuikit.header

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface BottomSheetHeaderContract {
    interface View {
        fun createHeader(maskStatus: MultiObjectMaskStatus)

        fun getVisibleHeaderHeight(): Int

        fun hideHeader()

        fun showHeader()
    }

    interface Presenter {
        fun getVisibleHeaderHeight(): Int

        fun hideHeader()

        fun initHeader(maskStatus: MultiObjectMaskStatus)

        fun showHeader()
    }
}
