/*
 * Keeps the sheet's current action adapter and forwards show, hide, init and height requests to a
 * view looked up in the Koin scope. When the adapter changes, it renders the content at once. It
 * then waits, off the main thread, for the show-able state jobs of the delayed item builders found
 * through ARouter. If the bar is still not shown after that, it renders the same adapter again on
 * the main thread. The view reads the stored adapter back to report visibility changes.
 */
package com.huawei.hitouch.sheetuikit.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class SheetContentActionPresenter constructor(private val activity: FragmentActivity, private val scope: Scope) :
    SheetContentActionContract.Presenter, KoinComponent {

    /**
     * An empty adapter stands in until the first update, so getCurrentActionAdapter never returns
     * null.
     */
    private var currentSheetContentActionAdapter: SheetContentActionAdapter =
        EmptySheetContentActionAdapter()

    /**
     * Resolved on first use, not during construction. The view resolves this presenter from the
     * same scope with the same parameters. When the scope has no view, every forwarding call does
     * nothing.
     */
    private val actionView: SheetContentActionContract.View? by lazy {
        scope.getOrNull<SheetContentActionContract.View> { parametersOf(activity, scope) }
    }

    override fun getCurrentActionAdapter(): SheetContentActionAdapter {
        return currentSheetContentActionAdapter
    }

    override fun getVisibleActionHeight(): Int {
        // Falls back to 0 when the scope provides no view.
        return actionView?.getVisibleActionHeight() ?: 0
    }

    override fun hideAction() {
        actionView?.hideAction()
    }

    override fun initAction() {
        actionView?.initAction()
    }

    override fun showAction() {
        actionView?.showAction()
    }

    override fun updateActionAdapter(
        sheetContentActionAdapter: SheetContentActionAdapter,
        maskStatus: MultiObjectMaskStatus
    ) {
        Logger.logI(TAG, "updateActionAdapter")
        // Stored before rendering, so visibility callbacks from the view reach the new adapter.
        currentSheetContentActionAdapter = sheetContentActionAdapter
        actionView?.updateActionContent(sheetContentActionAdapter, maskStatus)
        // Once the delayed builders have updated their show-able state, refresh the content
        // again unless the action bar is already shown.
        activity.lifecycleScope.launch(Dispatchers.Default) {
            // With no delayed builders the list is empty, awaitAll returns at once, and the
            // content is rendered a second time.
            updateShowAbleStateJobList.awaitAll()
            if (actionView?.isShowAction() == true) {
                Logger.logI(TAG, "updateActionAdapter, after UpdateShowAbleState isShowAction")
                return@launch
            }
            // View changes must run on the main thread, while the wait above runs on
            // Dispatchers.Default.
            withContext(Dispatchers.Main) {
                Logger.logI(TAG, "updateActionContent after UpdateShowAbleState")
                actionView?.updateActionContent(sheetContentActionAdapter, maskStatus)
            }
        }
    }

    private val actionItemCreateBuilderList = listOf<String>(
        "/Musicrecognition/Actionitem",
        "/ScheduleCreation/ActionItem/CreateBuilder",
        "/Picturesextraction/ActionItem/CreateBuilder"
    )

    /**
     * Rebuilt on each read by navigating every route again. A route whose result is not a
     * DelayUpdateActionItemCreateBuilder, or whose job is null, adds nothing. For example, if only
     * the music builder has a pending job, the list holds one element.
     */
    private val updateShowAbleStateJobList: List<Deferred<Unit>>
        get() {
            val result = mutableListOf<Deferred<Unit>>()
            actionItemCreateBuilderList.forEach {
                val builder = ARouter.getInstance().build(it).navigation()
                // The type check also rejects a null navigation result.
                if (builder is DelayUpdateActionItemCreateBuilder) {
                    val showAbleStateJob: Deferred<Unit>? = builder.updateShowAbleStateJob
                    if (showAbleStateJob != null)
                        result.add(showAbleStateJob)
                }
            }
            return result
        }

    companion object {
        private const val TAG = "SheetContentActionPresenter"
    }
}
