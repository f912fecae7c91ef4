/*
 * Builds the action sheet content for text translation. The picture translation item comes first,
 * followed by the base adapter's default holders. A show event is reported each time the list is
 * read.
 */
package com.huawei.scanner.mode.translate.action

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter
import com.huawei.scanner.mode.translate.action.item.PicTranslateItem
import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TextTranslateSheetAdapter(
    activity: Activity,
    indexForReporter: Int?
) : HolderListSheetContentActionAdapter(activity, indexForReporter), KoinComponent {
    /**
     * Resolved from Koin when the adapter is constructed, unlike the two lazy members below.
     */
    private val translateManager: FunctionButtonReporter = get()
    private val picTranslateItem by lazy { PicTranslateItem(activity) }
    /**
     * Built once on first access and then reused, so every read returns the same list instance.
     */
    private val holderList by lazy {
        mutableListOf<ActionItemHolder>().apply {
            add(picTranslateItem)
            addAll(defaultHolderList)
        }
    }
    // 集合中的每一个holder component属于被返回的Menu View里的一个Item。
    override val holders: List<ActionItemHolder>
        get() {
            // Each read reports a show event for the whole list under "ar_translator", so
            // repeated reads report again.
            translateManager.reportFunctionButtonShow(holderList, "ar_translator")
            return holderList
        }

    /**
     * The constructor's indexForReporter still goes to the base class, but this property always
     * reads null.
     */
    override val indexForReporter: Int? = null

    override val adapterName: String
        get() = "TextTranslateSheetContentActionAdapter"
}
