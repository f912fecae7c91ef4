/*
 * Declares matching presenter and view halves for the sub sheet, each with init, hide and show
 * calls; TAG also serves as the Koin qualifier for the sheet behavior lookup.
 */
package com.huawei.hitouch.sheetuikit.subSheet

import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator

interface SubSheetContract {
    interface Presenter {
        fun initSubSheet()

        fun hideSubSheet()

        fun showSubSheet(creator: SubBottomSheetCreator, needDelay: Boolean)
    }

    interface View {
        fun initSubSheet()

        fun hideSubSheet()

        fun showSubSheet(creator: SubBottomSheetCreator, needDelay: Boolean)
    }

    companion object {
        const val TAG = "SubSheetContract"
    }
}
