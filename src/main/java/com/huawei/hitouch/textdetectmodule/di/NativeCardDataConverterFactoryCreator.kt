/*
 * Koin definition that constructs a NativeCardDataConverterFactory with no arguments, ignoring
 * both the scope and the parameters, so each invocation returns a new factory.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverterFactory
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object NativeCardDataConverterFactoryCreator : Function2<Scope, ParametersHolder, NativeCardDataConverterFactory> {
    override fun invoke(factory: Scope, it: ParametersHolder): NativeCardDataConverterFactory {
        return NativeCardDataConverterFactory()
    }
}
