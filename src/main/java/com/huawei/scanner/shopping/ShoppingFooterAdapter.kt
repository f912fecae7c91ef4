/*
 * Footer action adapter for shopping: each read of holders copies defaultHolderList into a new
 * list, reports those buttons as shown under the last mode name and returns the list.
 * indexForReporter is always null.
 */
package com.huawei.scanner.shopping

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 购物底部工具栏适配器
 */
class ShoppingFooterAdapter(activity: Activity, index: Int?) :
    HolderListSheetContentActionAdapter(activity, index), KoinComponent {
    private val actionHelper: FunctionButtonReporter = get()

    override val adapterName: String
        get() = "ShoppingFooterAdapter"

    override val holders: List<ActionItemHolder>
        get() {
            val resultList = ArrayList<ActionItemHolder>()
            resultList.plusAssign(defaultHolderList)
            val modeName = ModeNameManager.getLastModeName()
            actionHelper.reportFunctionButtonShow(resultList, modeName)
            return resultList
        }

    override val indexForReporter: Int?
        get() = null
}
