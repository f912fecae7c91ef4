/*
 * Builds a ShoppingFooterAdapter, exposed as SheetContentActionAdapter, from two parameters that
 * the caller supplies.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.scanner.shopping.sheet.ShoppingFooterAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SheetContentActionAdapterScoped: Function2<Scope, ParametersHolder, SheetContentActionAdapter> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SheetContentActionAdapter {
        // Expects the Activity at index 0 and a nullable Int at index 1, in that order.
        return ShoppingFooterAdapter(
            parameters.elementAt<Activity>(0, Activity::class),
            parameters.elementAt<Int?>(1, Int::class)
        )

    }
}
