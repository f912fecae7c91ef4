package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the presenter from the activity and scope passed as parameters. */
internal object BottomSheetFooterPresenterFactory : (Scope, ParametersHolder) -> BottomSheetFooterPresenter {
    /**
     * Both parameters are required and read by index. The activity goes at index 0 and the scope
     * at index 1. The presenter receives the passed scope.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): BottomSheetFooterPresenter {
        return BottomSheetFooterPresenter(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
