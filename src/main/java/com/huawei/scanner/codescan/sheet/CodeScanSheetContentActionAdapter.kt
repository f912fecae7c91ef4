package com.huawei.scanner.codescan.sheet

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter

class CodeScanSheetContentActionAdapter(activity: Activity, indexForReporter: Int?) :
    HolderListSheetContentActionAdapter(activity, indexForReporter) {

    /**
     * The indexForReporter given to the constructor is not used here; this always returns null.
     */
    override fun getIndexForReporter(): Int? {
        return null
    }

    override fun getHolders(): List<ActionItemHolder> {
        // A new list is built on each call, so callers can change it without touching the default
        // list.
        val holders = mutableListOf<ActionItemHolder>()
        holders.addAll(getDefaultHolderList())
        return holders
    }

    override fun getAdapterName(): String = "HiVisionCodeScanSheetContentActionAdapter"
}
