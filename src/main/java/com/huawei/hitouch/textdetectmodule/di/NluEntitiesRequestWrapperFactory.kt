package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.nlpabilitymodule.nlu.NluEntitiesRequestWrapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * NluEntitiesRequestWrapperFactory
 *
 */
internal object NluEntitiesRequestWrapperFactory : Function2<Scope, DefinitionParameters, NluEntitiesRequestWrapper> {
    /**
     * Needs nothing from the scope or the parameters; a new wrapper is created on every call.
     */
    override fun invoke(factory: Scope, it: DefinitionParameters): NluEntitiesRequestWrapper {
        return NluEntitiesRequestWrapper()
    }
}
