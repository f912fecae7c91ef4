package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeOpenMarketStrategy
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NativeOpenMarketStrategy].
 */
internal object NativeOpenMarketStrategyFactory : (Scope, DefinitionParameters) -> NativeOpenMarketStrategy {
    /**
     * Inputs are ignored; each call creates a separate strategy, so no state is carried between
     * resolutions.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): NativeOpenMarketStrategy {
        return NativeOpenMarketStrategy()
    }
}
