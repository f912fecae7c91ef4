/*
 * Routes tab-change requests to a tab selector presenter, taking each tab's index from a tab
 * adapter, and forwards mask updates and full-screen translate launches to objects resolved from
 * the given Koin scope. The presenter and adapter are resolved at construction, the coordinator
 * presenter lazily on the first mask update, and the launcher anew on each call. A dependency
 * missing from the scope turns the matching call into a no-op.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectAdapter
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class TabChangeOperatorImpl(private val activity: Activity, private val scope: Scope) : TabChangeOperator {
    private val tabSelectorPresenter: TabSelectorPresenter? = scope.getOrNull<TabSelectorPresenter>(TabSelectorPresenter::class, null) {
        parametersOf(activity, scope)
    }

    private val tabSelectAdapter: TabSelectAdapter? = scope.getOrNull<TabSelectAdapter>(TabSelectAdapter::class, null) {
        parametersOf(scope)
    }

    private val coordinatorPresenter: CoordinatorPresenter? by lazy {
        scope.getOrNull<CoordinatorPresenter>(CoordinatorPresenter::class, null) {
            parametersOf(activity, scope)
        }
    }

    override fun changeToObjectTab() {
        // If the adapter is absent, the elvis fallback selects index 0.
        tabSelectorPresenter?.selectItem(tabSelectAdapter?.getObjectIndex() ?: 0)
    }

    override fun changeToShoppingTab() {
        tabSelectorPresenter?.selectItem(tabSelectAdapter?.getShoppingIndex() ?: 0)
    }

    override fun changeToTextTranslateTab() {
        tabSelectorPresenter?.selectItem(tabSelectAdapter?.getTextTranslateIndex() ?: 0)
    }

    override fun updateMaskStatus(maskStatus: MultiObjectMaskStatus) {
        coordinatorPresenter?.updateMask(maskStatus)
    }

    override fun changeToFullScreenTranslateTab() {
        scope.getOrNull<FullScreenTranslateLauncher>(FullScreenTranslateLauncher::class, null) {
            parametersOf(activity, scope)
        }?.launch()
    }

    /**
     * Returns true only when the adapter exists and reports a nonzero object index; a missing
     * adapter yields 0 and so false.
     */
    override fun isObjectTabExit(): Boolean = (tabSelectAdapter?.getObjectIndex() ?: 0) != 0
}
