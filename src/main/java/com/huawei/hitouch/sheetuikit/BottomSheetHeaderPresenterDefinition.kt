/*
 * Koin definition that creates a new header presenter, typed as the contract's presenter
 * interface, and wires it to the activity and scope supplied when it is resolved.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Bottom sheet header presenter
 */
object BottomSheetHeaderPresenterDefinition : (Scope, ParametersHolder) -> BottomSheetHeaderContract.Presenter {

    /**
     * The order matters: the activity sits at position 0 and the scope at position 1, and any
     * other order fails the typed lookup.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        BottomSheetHeaderPresenter(
            paramsHolder.elementAt<Activity>(0, Activity::class),
            paramsHolder.elementAt<Scope>(1, Scope::class)
        )
}
