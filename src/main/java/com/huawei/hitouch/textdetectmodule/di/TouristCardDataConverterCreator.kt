/*
 * Koin definition that builds a TouristCardDataConverter with its no-argument constructor,
 * ignoring the scope and parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist.TouristCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object TouristCardDataConverterCreator : Function2<Scope, ParametersHolder, TouristCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): TouristCardDataConverter {
        return TouristCardDataConverter()
    }
}
