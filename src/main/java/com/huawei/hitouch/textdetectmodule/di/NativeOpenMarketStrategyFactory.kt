/*
 * Creates the open-market strategy for injection, using neither the scope nor any caller-supplied
 * parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeOpenMarketStrategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NativeOpenMarketStrategy].
 */
internal object NativeOpenMarketStrategyFactory : (Scope, ParametersHolder) -> NativeOpenMarketStrategy {
    /**
     * Each call constructs a new strategy, and nothing is read from the arguments.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NativeOpenMarketStrategy {
        return NativeOpenMarketStrategy()
    }
}
