/*
 * Koin definition that creates a tab selector presenter from the activity and scope passed in when
 * it is resolved.
 */
package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Tab selector presenter
 */
object TabSelectorPresenterDefinition : (Scope, ParametersHolder) -> TabSelectorPresenter {

    /**
     * Parameter 0 must be a FragmentActivity rather than a plain Activity, because the lookup is
     * typed to FragmentActivity; parameter 1 is the scope.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        TabSelectorPresenter(
            paramsHolder.elementAt<FragmentActivity>(0, FragmentActivity::class),
            paramsHolder.elementAt<Scope>(1, Scope::class)
        )
}
