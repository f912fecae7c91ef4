package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.subSheet.SubSheetContract
import com.huawei.hitouch.sheetuikit.subSheet.SubSheetPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the presenter from the activity and scope passed as parameters. */
internal object SubSheetPresenterFactory : (Scope, ParametersHolder) -> SubSheetContract.Presenter {
    /**
     * Exposed as SubSheetContract.Presenter. It expects the same two positional parameters as the
     * sub-sheet view: the activity first, then the scope.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): SubSheetContract.Presenter {
        return SubSheetPresenter(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
