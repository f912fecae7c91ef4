/*
 * Koin definition that constructs a CloudCardsApiWrapper with no arguments, ignoring the scope and
 * parameters, so each invocation returns a new wrapper.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardsApiWrapper
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object CloudCardsApiWrapperCreator : Function2<Scope, ParametersHolder, CloudCardsApiWrapper> {
    override fun invoke(factory: Scope, it: ParametersHolder): CloudCardsApiWrapper {
        return CloudCardsApiWrapper()
    }
}
