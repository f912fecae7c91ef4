/*
 * Koin factory that builds a RelatedSearchDataFetcher around a CoroutineScope passed by the caller
 * as injection parameter 0. It does not use the resolving Koin scope.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.RelatedSearchDataFetcher
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RelatedSearchDataFetcherFactory : Function2<Scope, ParametersHolder, RelatedSearchDataFetcher> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): RelatedSearchDataFetcher {
        // No default coroutine scope is provided here, so each request must pass one.
        return RelatedSearchDataFetcher(
            params.elementAt(0, CoroutineScope::class)
        )
    }
}
