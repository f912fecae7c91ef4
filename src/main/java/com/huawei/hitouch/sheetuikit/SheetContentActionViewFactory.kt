/*
 * Koin definition function that returns a SheetContentActionView as the contract's View. Like the
 * presenter definition, it reads an activity at index 0 and a Scope at index 1, but here a plain
 * Activity is enough.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.SheetContentActionContract
import com.huawei.hitouch.sheetuikit.action.SheetContentActionView
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the view from the activity and scope passed as parameters. */
internal object SheetContentActionViewFactory : (Scope, ParametersHolder) -> SheetContentActionContract.View {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): SheetContentActionContract.View {
        // The view gets the Scope at index 1, not the koinScope argument of invoke.
        return SheetContentActionView(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
