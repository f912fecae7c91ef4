/*
 * Koin definition that builds a HotNewsResultConverter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.converter.HotNewsResultConverter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * HotNewsResultConverterFactory
 *
 */
internal object HotNewsResultConverterFactory : Function2<Scope, ParametersHolder, HotNewsResultConverter> {
    /**
     * Ignores the scope and the parameters, and returns a new converter on every call.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): HotNewsResultConverter {
        return HotNewsResultConverter()
    }
}
