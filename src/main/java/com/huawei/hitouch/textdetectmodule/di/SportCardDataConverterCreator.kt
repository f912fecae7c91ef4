/*
 * Koin definition that builds a SportCardDataConverter with its no-argument constructor, ignoring
 * the scope and parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport.SportCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object SportCardDataConverterCreator : Function2<Scope, ParametersHolder, SportCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): SportCardDataConverter {
        return SportCardDataConverter()
    }
}
