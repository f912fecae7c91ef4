/*
 * Koin definition that builds a HotelCardDataConverter with its no-argument constructor, ignoring
 * the scope and parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object HotelCardDataConverterCreator : Function2<Scope, ParametersHolder, HotelCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): HotelCardDataConverter {
        return HotelCardDataConverter()
    }
}
