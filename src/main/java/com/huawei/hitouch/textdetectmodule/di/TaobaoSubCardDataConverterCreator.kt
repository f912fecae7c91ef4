/*
 * Koin definition that constructs a TaobaoSubCardDataConverter with no arguments, ignoring both
 * the scope and the parameters, so each invocation returns a new converter.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoSubCardDataConverter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object TaobaoSubCardDataConverterCreator : Function2<Scope, ParametersHolder, TaobaoSubCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): TaobaoSubCardDataConverter {
        return TaobaoSubCardDataConverter()
    }
}
