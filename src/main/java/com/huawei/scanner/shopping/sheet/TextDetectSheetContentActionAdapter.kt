/*
 * Offers the text-detection sheet actions: a picture-translate item followed by the default
 * holders. The list is built once and shared by the holder list and the close-work lookup. Each
 * read of holders also reports the list under the text tag.
 */
package com.huawei.scanner.shopping.sheet

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.ActionItemHolder
import com.huawei.hitouch.sheetuikit.action.HolderListSheetContentActionAdapter
import com.huawei.scanner.mode.translate.action.item.PicTranslateItem
import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TextDetectSheetContentActionAdapter(activity: Activity, indexForReporter: Int?) :
    HolderListSheetContentActionAdapter(activity, indexForReporter), KoinComponent {

    private val holderProvider: FunctionButtonReporter = get()

    private val translatePresenter by lazy {
        PicTranslateItem(activity)
    }
    /**
     * Built on first use, so the translate item is created at most once. The close-work lookup
     * below can trigger the build too.
     */
    private val lazyHolders: List<ActionItemHolder> by lazy {
        mutableListOf<ActionItemHolder>(translatePresenter).apply {
            this.addAll(defaultHolderList)
        }
    }
    override val indexForReporter: Int?
        get() = null

    /**
     * The close function handed in is dropped, so this adapter never closes the sheet through it.
     */
    override fun setSheetCloseFunction(closeFunction: (reason: String) -> Unit) {
        /* no action */
    }

    /**
     * Returns the final work of the first holder whose tag matches, or null when no holder
     * matches.
     */
    override fun getExtraWorkAfterClose(tag: String): (() -> Unit)? {
        for (holder in lazyHolders) {
            if (holder.tag == tag) {
                return holder.finalWorkAfterExtraWorkExecute
            }
        }
        return null
    }

    override val holders: List<ActionItemHolder>
        get() {
            holderProvider.reportFunctionButtonShow(lazyHolders, "text")
            return lazyHolders
        }

    override val adapterName: String = "TextDetectSheetContentActionAdapter"
}
