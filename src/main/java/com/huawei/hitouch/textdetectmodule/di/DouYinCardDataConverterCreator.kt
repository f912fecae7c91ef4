/*
 * Koin definition that builds a DouYinCardDataConverter with its no-argument constructor, ignoring
 * the scope and parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object DouYinCardDataConverterCreator : Function2<Scope, ParametersHolder, DouYinCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): DouYinCardDataConverter {
        return DouYinCardDataConverter()
    }
}
