/*
 * Koin definition that builds a SegmentCardDataConverter with its no-argument constructor,
 * ignoring the scope and parameters, so each call yields a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object SegmentCardDataConverterCreator : Function2<Scope, ParametersHolder, SegmentCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): SegmentCardDataConverter {
        return SegmentCardDataConverter()
    }
}
