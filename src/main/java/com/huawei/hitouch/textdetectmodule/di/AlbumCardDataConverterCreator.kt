/*
 * Koin definition that builds an AlbumCardDataConverter with its no-argument constructor, ignoring
 * both the scope and the parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.AlbumCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object AlbumCardDataConverterCreator : Function2<Scope, ParametersHolder, AlbumCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): AlbumCardDataConverter {
        return AlbumCardDataConverter()
    }
}
