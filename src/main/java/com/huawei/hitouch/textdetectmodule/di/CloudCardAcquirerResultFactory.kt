/*
 * Koin factory that builds a CloudCardAcquirerResult from a String passed by the caller as
 * injection parameter 0.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardAcquirerResult
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CloudCardAcquirerResultFactory : Function2<Scope, ParametersHolder, CloudCardAcquirerResult> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): CloudCardAcquirerResult {
        // Nothing is read from the resolving scope, so the caller must supply that String on every
        // request.
        return CloudCardAcquirerResult(
            params.elementAt(0, String::class)
        )
    }
}
