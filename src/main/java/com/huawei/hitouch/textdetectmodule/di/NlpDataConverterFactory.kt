/*
 * Koin definition that builds an NlpDataConverter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.util.NlpDataConverter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * NlpDataConverterFactory
 *
 */
internal object NlpDataConverterFactory : Function2<Scope, ParametersHolder, NlpDataConverter> {
    /**
     * Ignores both arguments and returns a new converter on every call.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): NlpDataConverter {
        return NlpDataConverter()
    }
}
