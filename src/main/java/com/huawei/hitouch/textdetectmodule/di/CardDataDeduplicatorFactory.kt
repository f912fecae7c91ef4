package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.util.CardDataDeduplicator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Card Data Deduplicator Factory.
 */
internal object CardDataDeduplicatorFactory : Function2<Scope, DefinitionParameters, CardDataDeduplicator> {
    /**
     * The parameters are ignored, and each call yields a new deduplicator.
     */
    override fun invoke(factory: Scope, it: DefinitionParameters) = CardDataDeduplicator()
}
