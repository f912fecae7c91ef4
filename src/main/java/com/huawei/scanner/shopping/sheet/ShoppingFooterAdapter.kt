package com.huawei.scanner.shopping.sheet

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter
import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ShoppingFooterAdapter(activity: Activity, indexForReporter: Int?) :
    HolderListSheetContentActionAdapter(activity, indexForReporter), KoinComponent {

    /**
     * Resolved from Koin at construction, so a FunctionButtonReporter must be registered before
     * this adapter is created.
     */
    private val holderProvider: FunctionButtonReporter = get()
    override fun getIndexForReporter(): Int? {
        return null
    }

    override fun getHolders(): List<ActionItemHolder> {
        val holders = mutableListOf<ActionItemHolder>()
        holders.addAll(getDefaultHolderList())
        // Every call reports the buttons as shown under "shopping", so repeated calls give
        // repeated show reports.
        holderProvider.reportFunctionButtonShow(holders, "shopping")
        return holders
    }

    override fun getAdapterName(): String = "ShoppingFooterAdapter"
}
