/*
 * Base adapter that turns a subclass's holder list into at most one action view. getActionItems
 * asks the pick strategy for a recommended holder and reports its show with the mask status and
 * reporter index. If the holder is an ActionDataProcessor, it also receives the mask status, and
 * then the holder's view is returned. Separately, a default holder list is built once through
 * ARouter: it resolves item paths, then a builder for each path, then holders sized from
 * viewMaxWidth.
 */
package com.huawei.hitouch.sheetuikit.action

import android.app.Activity
import android.view.View
import app.api.ItemProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

abstract class HolderListSheetContentActionAdapter(
    val activity: Activity,
    val viewMaxWidth: Int?
) : SheetContentActionAdapter, LifeCycleObserver {

    /**
     * Computed again on each read. For example, a viewMaxWidth of 1000 gives 1000 × 0.55 = 550f,
     * and null gives 0f.
     */
    private val maxWidth: Float
        get() {
            return viewMaxWidth?.let {
                it * ActionConstants.ACTION_MAX_WIDTH_RATIO
            } ?: ActionConstants.ACTION_ITEM_INVALID_WIDTH
        }

    /**
     * Built on the first read of defaultHolderList and reused after that, so the activity and
     * maxWidth at that moment set the holders' sizes for good.
     */
    private val cachedCommonHolderList by lazy {
        createCommonHolderList()
    }

    private fun createCommonHolderList(): MutableList<ActionItemHolder> {
        // mapNotNull drops each path whose navigation gives no ActionItemCreateBuilder, so the
        // list can be shorter than the path list. The log prints true when the builder is missing.
        return getCommonHolderPaths().mapNotNull {
            val api = ARouter.getInstance().build(it).navigation() as? ActionItemCreateBuilder
            Logger.logInfo(
                TAG,
                "actionItemApi is ${api == null}"
            )
            api?.create(activity, maxWidth)
        }.toMutableList()
    }

    private fun getCommonHolderPaths(): List<String> {
        // Paths come from the ItemProvider at this route. If there is no provider, the result is
        // an empty list, and so there are no default holders.
        val fetcher = ARouter.getInstance().build("/Sheetuikit/Action/Item").navigation() as? ItemProvider
        Logger.logInfo(
            TAG,
            "actionItemFetcher is ${fetcher == null}"
        )
        return fetcher?.getItems() ?: emptyList()
    }

    val defaultHolderList: List<ActionItemHolder>
        get() = cachedCommonHolderList

    abstract val holders: List<ActionItemHolder>

    abstract val indexForReporter: Int?

    abstract val adapterName: String

    /**
     * Returns a new strategy on each read; subclasses may override it to change the pick.
     */
    open val actionPickStrategy: ActionPickStrategy
        get() = DefaultActionPickStrategy()

    override suspend fun getActionItems(maskStatus: MultiObjectMaskStatus): List<View> {
        Logger.logInfo(
            TAG,
            "$adapterName get action items"
        )
        // Only this single holder is used; the other holders produce no view.
        val actionHolder = actionPickStrategy.getRecommendAction(holders)
        actionHolder?.reportForShow(maskStatus, indexForReporter)
        (actionHolder as? ActionDataProcessor)?.setMaskStatus(maskStatus)
        // Empty when no holder qualifies.
        return actionHolder?.let { listOf(it.view) } ?: emptyList()
    }

    override fun getExtraWorkAfterClose(tag: String): (() -> Unit)? {
        return null
    }

    override fun setSheetCloseFunction(closeFunction: (tag: String) -> Unit) {}

    /**
     * Both lifecycle overrides only call the interface's empty defaults.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private const val TAG = "HolderListSheetContentActionAdapter"
    }
}
