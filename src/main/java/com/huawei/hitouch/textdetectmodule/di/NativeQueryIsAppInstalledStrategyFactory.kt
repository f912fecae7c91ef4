/*
 * Supplies the install-check strategy as a function object that the injection container can call
 * directly.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeQueryIsAppInstalledStrategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NativeQueryIsAppInstalledStrategy].
 */
internal object NativeQueryIsAppInstalledStrategyFactory :
    (Scope, ParametersHolder) -> NativeQueryIsAppInstalledStrategy {
    /**
     * Ignores the scope and parameters and returns a new strategy on every call.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NativeQueryIsAppInstalledStrategy {
        return NativeQueryIsAppInstalledStrategy()
    }
}
