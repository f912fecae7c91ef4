/*
 * Koin definition that builds a SingleSongCardDataConverter with its no-argument constructor,
 * ignoring both the scope and the parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.SingleSongCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object SingleSongCardDataConverterCreator : Function2<Scope, ParametersHolder, SingleSongCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): SingleSongCardDataConverter {
        return SingleSongCardDataConverter()
    }
}
