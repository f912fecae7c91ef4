/*
 * Koin definition that builds a CloudCardsAcquirer from two string factory parameters, the host
 * URL at position zero and the request body at position one, so callers must pass them in that
 * order. The scope argument is unused.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardsAcquirer
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object CloudCardsAcquirerCreator : Function2<Scope, ParametersHolder, CloudCardsAcquirer> {
    override fun invoke(factory: Scope, params: ParametersHolder): CloudCardsAcquirer {
        // factory parameters are read by position
        val hostUrl = params.elementAt<String>(0, String::class)
        val requestBodyStr = params.elementAt<String>(1, String::class)
        return CloudCardsAcquirer(hostUrl, requestBodyStr)
    }
}
