package com.huawei.scanner.codescan.sheet

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter

class CodeScanSheetContentActionAdapter(activity: Activity, indexForReporter: Int?) :
    HolderListSheetContentActionAdapter(activity, indexForReporter) {

    /**
     * The indexForReporter given to the constructor is not used here; this always returns null.
     */
    override val indexForReporter: Int?
        get() = null

    override val holders: List<ActionItemHolder>
        get() {
            // A new list is built on each read, so callers can change it without touching the
            // default list.
            val holders = mutableListOf<ActionItemHolder>()
            holders.addAll(defaultHolderList)
            return holders
        }

    override val adapterName: String = "HiVisionCodeScanSheetContentActionAdapter"
}
