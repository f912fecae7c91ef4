/*
 * Koin definition that yields the bottom sheet header's tab selector view, exposed through the tab
 * selector contract's view interface rather than its concrete class.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.tabselector.BottomSheetHeaderTabSelectorView
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorContract
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Bottom sheet header tab selector view
 */
object TabSelectorViewDefinition : (Scope, ParametersHolder) -> TabSelectorContract.View {

    /**
     * Expects the activity at position 0 and the scope at position 1; a missing position makes the
     * lookup throw.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        BottomSheetHeaderTabSelectorView(
            paramsHolder.elementAt<Activity>(0, Activity::class), paramsHolder.elementAt<Scope>(1, Scope::class)
        )
}
