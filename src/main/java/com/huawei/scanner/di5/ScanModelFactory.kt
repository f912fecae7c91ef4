/*
 * Returns a new MaskSelectPresenter on each call, in the function shape Koin uses for definitions,
 * ignoring both arguments.
 */
package com.huawei.scanner.di5

import app.resources.MaskSelectPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ScanModelFactory : Function2<Scope, ParametersHolder, MaskSelectPresenter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): MaskSelectPresenter {
        return MaskSelectPresenter()
    }
}
