/*
 * Declares the presenter and view roles for the bottom sheet footer; the presenter's methods
 * mirror the view's, except showFooter, which only the view exposes.
 */
package com.huawei.hitouch.sheetuikit.footer

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface BottomSheetFooterContract {

    interface Presenter {
        fun updateFooterAdapter(adapter: FooterAdapter, maskStatus: MultiObjectMaskStatus)

        fun getCurrentFooterAdapter(): FooterAdapter

        /**
         * The footer's height in pixels; both implementations return zero when the footer is not
         * shown.
         */
        fun getVisibleFooterHeight(): Int

        fun hideFooter()

        fun initFooter()

        fun adaptViewWhenScreenChange()
    }

    interface View {
        fun hideFooter()

        fun initFooter()

        fun showFooter()

        fun updateFooterContent(adapter: FooterAdapter, maskStatus: MultiObjectMaskStatus)

        fun getVisibleFooterHeight(): Int

        fun adaptViewWhenScreenChange()
    }
}
