/*
 * Koin definition that yields a bottom sheet header view exposed through the header contract's
 * view interface, so whoever resolves it receives the contract type.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderView
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Bottom sheet header view
 */
object BottomSheetHeaderViewDefinition : (Scope, ParametersHolder) -> BottomSheetHeaderContract.View {

    /**
     * Built from the activity at position 0 and the scope at position 1 of the resolution
     * parameters.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        BottomSheetHeaderView(
            paramsHolder.elementAt<Activity>(0, Activity::class), paramsHolder.elementAt<Scope>(1, Scope::class)
        )
}
