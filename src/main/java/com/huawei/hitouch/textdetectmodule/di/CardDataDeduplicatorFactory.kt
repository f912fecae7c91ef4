/*
 * Koin definition that builds a CardDataDeduplicator, usable wherever a Scope.(ParametersHolder)
 * -> T definition is expected.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.util.CardDataDeduplicator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Card Data Deduplicator Factory.
 */
internal object CardDataDeduplicatorFactory : Function2<Scope, ParametersHolder, CardDataDeduplicator> {
    /**
     * Ignores both the scope and the parameters, and constructs a fresh deduplicator on every
     * call.
     */
    override fun invoke(factory: Scope, it: ParametersHolder) = CardDataDeduplicator()
}
