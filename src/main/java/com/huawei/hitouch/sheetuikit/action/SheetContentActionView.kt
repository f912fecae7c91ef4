/*
 * Renders the sheet's action bar by filling its list container with the adapter's item views and
 * setting the bar's visibility. It also tracks whether the bar is actually visible to the user. A
 * global layout listener and the activity's resume and pause events recompute that state, and only
 * changes reach the current adapter, when it implements VisibleObserverAdapter. Content is added
 * in a main-thread coroutine scope that is cancelled on destroy, and each new update cancels the
 * pending one.
 */
package com.huawei.hitouch.sheetuikit.action

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.base.observer.ViewTreeStateObserver
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class SheetContentActionView constructor(private val activity: Activity, private val scope: Scope) :
    SheetContentActionContract.View {

    companion object {
        private const val TAG = "SheetContentActionView"
    }

    /**
     * Looked up once, at construction. It is null if the scope has no presenter, and then
     * visibility changes go nowhere.
     */
    private val actionPresenter: SheetContentActionContract.Presenter? =
        scope.getOrNull<SheetContentActionContract.Presenter> { parametersOf(activity, scope) }
    /**
     * Forced in init, so the activity's layout with header_action_bar must already be set when
     * this view is built.
     */
    private val sheetActionBar by lazy { activity.findViewById<View>(R.id.header_action_bar) }

    private val sheetActionListContainer by lazy { activity.findViewById<LinearLayout>(R.id.sheet_action_list_container) }
    private val sheetActionHeight by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_action_height)
    }
    private val tabSelector by lazy { activity.findViewById<LinearLayout>(R.id.tab_selector_expand) }
    /**
     * Not bound to any lifecycle. It is cancelled by hand in onDestroy, and after that later
     * update launches no longer run.
     */
    private val uiScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var updateJob: Job? = null

    private var isActivityPaused = false
    /**
     * Starts false, so an initial "not visible" is dropped and the first "visible" is forwarded.
     */
    private var isActionLastVisible = false

    init {
        sheetActionBar.run {
            viewTreeObserver.addOnGlobalLayoutListener(
                ViewTreeStateObserver(object : ViewTreeStateObserver.StateListener {
                    override fun onGlobalEnd() {
                        updateActionVisibility()
                    }
                })
            )
        }
        (activity as? FragmentActivity)?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                Logger.logI(TAG, "onResume")
                isActivityPaused = false
                updateActionVisibility()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                Logger.logI(TAG, "onPause")
                isActivityPaused = true
                // Pause reports invisible directly, without checking the views.
                onVisibleChanged(false)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                uiScope.cancel()
            }
        })
    }

    // The action bar counts as visible only if it and its parent are shown and the activity is resumed.
    private fun updateActionVisibility() {
        val isActionVisible = sheetActionBar.visibility == View.VISIBLE
        val parent: ViewParent? = sheetActionBar.parent
        // A parent that is not a View, such as the window root, counts as not visible.
        val isParentVisible = parent is View && parent.visibility == View.VISIBLE
        val isVisible = isActionVisible && isParentVisible && !isActivityPaused
        onVisibleChanged(isVisible)
    }

    private fun onVisibleChanged(isVisible: Boolean) {
        Logger.logD(TAG, "onVisibleChanged, $isActionLastVisible to $isVisible")
        // Repeated layout passes with the same result are swallowed here.
        if (isActionLastVisible == isVisible)
            return
        isActionLastVisible = isVisible
        (actionPresenter?.getCurrentActionAdapter() as? VisibleObserverAdapter)?.apply {
            onVisibleChanged(isVisible)
        }
    }

    override fun initAction() {
        showAction()
    }

    override fun hideAction() {
        sheetActionBar.visibility = View.GONE
    }

    override fun isShowAction(): Boolean {
        val isShowAction = sheetActionBar.visibility == View.VISIBLE
        Logger.logI(TAG, "isShowAction, isShowAction: $isShowAction")
        return isShowAction
    }

    override fun getVisibleActionHeight(): Int {
        // Always 0, whatever the bar's state.
        return 0
    }

    override fun showAction() {
        // An empty list container leaves the bar's visibility unchanged.
        if (sheetActionListContainer.childCount > 0) {
            sheetActionBar.visibility = View.VISIBLE
        }
    }

    override fun updateActionContent(
        sheetContentActionAdapter: SheetContentActionAdapter,
        maskStatus: MultiObjectMaskStatus
    ) {
        // Old items are removed at once, before the coroutine runs. If the job is cancelled before
        // it adds anything, the container stays empty.
        sheetActionListContainer.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = activity.resources.getDimension(R.dimen.ui_8_dp).toInt()
        }
        // Cancelling the pending job stops two updates from both appending items to the container.
        updateJob?.cancel()
        updateJob = uiScope.launch {
            // Items are requested inside the coroutine on the main dispatcher, after the old views
            // have been cleared.
            val contentViews: List<View> = sheetContentActionAdapter.getActionItems(maskStatus)
            contentViews.forEach {
                sheetActionListContainer.addView(it, layoutParams)
            }
            if (contentViews.isEmpty()) {
                Logger.logI(TAG, "updateActionContent, contentViews isEmpty")
                sheetActionBar.visibility = View.GONE
            } else {
                Logger.logI(TAG, "updateActionContent, contentViews isNotEmpty")
                // Non-empty content shows the bar only when the tab selector is not visible.
                // Otherwise the bar's visibility is left as it was.
                if (tabSelector.visibility != View.VISIBLE) {
                    Logger.logI(TAG, "updateActionContent, tabSelector is not visible")
                    sheetActionBar.visibility = View.VISIBLE
                }
            }
        }
    }
}
