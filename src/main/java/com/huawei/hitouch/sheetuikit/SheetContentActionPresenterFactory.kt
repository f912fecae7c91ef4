/*
 * Koin definition function that builds a SheetContentActionPresenter and returns it as the
 * contract's Presenter type. It ignores its own koinScope argument and uses the Scope passed among
 * the parameters.
 */
package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.sheetuikit.action.SheetContentActionContract
import com.huawei.hitouch.sheetuikit.action.SheetContentActionPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the presenter from the activity and scope passed as parameters. */
internal object SheetContentActionPresenterFactory : (Scope, ParametersHolder) -> SheetContentActionContract.Presenter {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): SheetContentActionContract.Presenter {
        // Order matters: index 0 must be a FragmentActivity and index 1 the Scope given to the
        // presenter.
        return SheetContentActionPresenter(parameters.elementAt<FragmentActivity>(0, FragmentActivity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
