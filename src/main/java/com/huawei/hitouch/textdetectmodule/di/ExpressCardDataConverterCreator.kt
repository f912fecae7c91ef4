/*
 * Koin definition that builds an ExpressCardDataConverter with its no-argument constructor,
 * ignoring the scope and parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ExpressCardDataConverterCreator : Function2<Scope, ParametersHolder, ExpressCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): ExpressCardDataConverter {
        return ExpressCardDataConverter()
    }
}
