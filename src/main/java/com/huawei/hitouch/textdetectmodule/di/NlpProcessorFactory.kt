/*
 * Constructs NlpProcessor instances for the injection container from no arguments.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.processor.NlpProcessor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin single definition that creates the shared [NlpProcessor].
 */
internal object NlpProcessorFactory : (Scope, ParametersHolder) -> NlpProcessor {
    /**
     * The body builds a new processor on each call, so any reuse comes from how the definition is
     * registered.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NlpProcessor {
        return NlpProcessor()
    }
}
