/*
 * Koin definition that builds a RestaurantCardDataConverter with its no-argument constructor,
 * ignoring both the scope and the parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant.RestaurantCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object RestaurantCardDataConverterCreator : Function2<Scope, ParametersHolder, RestaurantCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): RestaurantCardDataConverter {
        return RestaurantCardDataConverter()
    }
}
