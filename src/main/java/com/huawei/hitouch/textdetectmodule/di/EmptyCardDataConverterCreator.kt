/*
 * Koin definition that constructs an EmptyCardDataConverter with no arguments, ignoring the scope
 * and parameters, so each invocation returns a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.EmptyCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object EmptyCardDataConverterCreator : Function2<Scope, ParametersHolder, EmptyCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): EmptyCardDataConverter {
        return EmptyCardDataConverter()
    }
}
