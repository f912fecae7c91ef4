/*
 * Koin definition that builds a new bottom sheet footer view from the activity and scope passed in
 * as resolution parameters.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterView
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Bottom sheet footer view
 */
object BottomSheetFooterViewDefinition : (Scope, ParametersHolder) -> BottomSheetFooterView {

    /**
     * Parameter 0 must be the activity and parameter 1 the scope; the lookup throws if either
     * position is missing.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        BottomSheetFooterView(
            paramsHolder.elementAt<Activity>(0, Activity::class), paramsHolder.elementAt<Scope>(1, Scope::class)
        )
}
