package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.util.NlpDataConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * NlpDataConverterFactory
 *
 */
internal object NlpDataConverterFactory : Function2<Scope, DefinitionParameters, NlpDataConverter> {
    /**
     * Nothing is read from the scope or parameters; each call creates a new converter.
     */
    override fun invoke(factory: Scope, it: DefinitionParameters): NlpDataConverter {
        return NlpDataConverter()
    }
}
