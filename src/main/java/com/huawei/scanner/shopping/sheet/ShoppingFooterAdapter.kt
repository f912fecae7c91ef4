/*
 * Supplies the shopping sheet's footer actions as a fresh copy of the default holders and reports
 * them under the shopping tag.
 */
package com.huawei.scanner.shopping.sheet

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter
import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ShoppingFooterAdapter(activity: Activity, indexForReporter: Int?) :
    HolderListSheetContentActionAdapter(activity, indexForReporter), KoinComponent {

    private val holderProvider: FunctionButtonReporter = get()
    /**
     * Ignores the index given to the constructor and always returns null.
     */
    override val indexForReporter: Int?
        get() = null

    override val holders: List<ActionItemHolder>
        get() {
            val holders = mutableListOf<ActionItemHolder>()
            holders.addAll(defaultHolderList)
            // The report runs on every read of holders, so each access counts as a show.
            holderProvider.reportFunctionButtonShow(holders, "shopping")
            return holders
        }

    override val adapterName: String = "ShoppingFooterAdapter"
}
