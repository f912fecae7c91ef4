/*
 * Koin definition that builds an NluEntitiesRequestWrapper for this module with no dependencies or
 * parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.nlpabilitymodule.nlu.NluEntitiesRequestWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * NluEntitiesRequestWrapperFactory
 *
 */
internal object NluEntitiesRequestWrapperFactory : Function2<Scope, ParametersHolder, NluEntitiesRequestWrapper> {
    /**
     * Both arguments are unused, and each call produces a separate request wrapper.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): NluEntitiesRequestWrapper {
        return NluEntitiesRequestWrapper()
    }
}
