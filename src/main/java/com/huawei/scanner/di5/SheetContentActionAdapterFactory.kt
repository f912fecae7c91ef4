/*
 * Supplies the SheetContentActionAdapter as an EmptySheetContentActionAdapter, built anew on every
 * call through a Koin-shaped function that reads neither the scope nor the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object SheetContentActionAdapterFactory : Function2<Scope, ParametersHolder, SheetContentActionAdapter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): SheetContentActionAdapter {
        return EmptySheetContentActionAdapter()
    }
}
