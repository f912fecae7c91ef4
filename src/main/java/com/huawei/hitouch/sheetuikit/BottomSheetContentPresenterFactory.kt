package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the presenter from the activity and scope passed as parameters. */
internal object BottomSheetContentPresenterFactory : (Scope, ParametersHolder) -> BottomSheetContentPresenter {
    /**
     * Parameters are read by position: the activity at index 0 and the scope at index 1. Extra
     * trailing parameters are never read.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): BottomSheetContentPresenter {
        return BottomSheetContentPresenter(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
