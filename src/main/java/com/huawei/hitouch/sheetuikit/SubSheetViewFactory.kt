package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.subSheet.SubSheetContract
import com.huawei.hitouch.sheetuikit.subSheet.SubSheetView
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the view from the activity and scope passed as parameters. */
internal object SubSheetViewFactory : (Scope, ParametersHolder) -> SubSheetContract.View {
    /**
     * Lookups must use the SubSheetContract.View type. Parameters are positional: the activity at
     * index 0, then the scope at index 1.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): SubSheetContract.View {
        return SubSheetView(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
