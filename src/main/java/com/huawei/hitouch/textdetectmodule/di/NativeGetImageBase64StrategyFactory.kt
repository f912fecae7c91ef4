/*
 * Koin definition that builds a NativeGetImageBase64Strategy with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeGetImageBase64Strategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * NativeGetImageBase64StrategyFactory
 *
 */
internal object NativeGetImageBase64StrategyFactory : Function2<Scope, ParametersHolder, NativeGetImageBase64Strategy> {
    /**
     * Ignores the scope and the parameters, and returns a new strategy instance on every call.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): NativeGetImageBase64Strategy {
        return NativeGetImageBase64Strategy()
    }
}
