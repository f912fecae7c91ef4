package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the view from the activity and scope passed as parameters. */
internal object CoordinatorViewFactory : (Scope, ParametersHolder) -> CoordinatorContract.View {
    /**
     * Index 0 must be a FragmentActivity and index 1 a Scope. The result is exposed only as
     * CoordinatorContract.View.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): CoordinatorContract.View {
        return CoordinatorView(parameters.elementAt<FragmentActivity>(0, FragmentActivity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
