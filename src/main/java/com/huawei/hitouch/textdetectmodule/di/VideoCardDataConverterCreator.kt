/*
 * Koin definition that builds a VideoCardDataConverter from the number at position zero of the
 * factory parameters, handed to the constructor as its ellipsisLines value, so callers must supply
 * that count when resolving. The scope is unused.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object VideoCardDataConverterCreator : Function2<Scope, ParametersHolder, VideoCardDataConverter> {
    override fun invoke(factory: Scope, params: ParametersHolder): VideoCardDataConverter {
        // first factory parameter, looked up as a boxed Integer
        val ellipsisLines = params.elementAt<Int>(0, Int::class)
        return VideoCardDataConverter(ellipsisLines)
    }
}
