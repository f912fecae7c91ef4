package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the presenter from the activity and scope passed as parameters. */
internal object CoordinatorPresenterFactory : (Scope, ParametersHolder) -> CoordinatorPresenter {
    /**
     * Index 0 is read as a FragmentActivity and index 1 as a Scope. Passing a plain Activity first
     * does not satisfy this lookup.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): CoordinatorPresenter {
        return CoordinatorPresenter(parameters.elementAt<FragmentActivity>(0, FragmentActivity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
