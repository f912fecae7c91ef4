/*
 * Creates a new HiVisionResultActivityObserver per invocation, matching Koin's definition
 * signature of scope plus parameters, while using neither argument.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.view.HiVisionResultActivityObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HiVisionResultActivityObserverFactory: Function2<Scope, ParametersHolder, HiVisionResultActivityObserver> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HiVisionResultActivityObserver {
        return HiVisionResultActivityObserver()
    }
}
