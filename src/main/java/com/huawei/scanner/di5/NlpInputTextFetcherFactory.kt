/*
 * Returns a new DefaultNlpInputTextFetcher typed as the NlpInputTextFetcher interface, so the
 * definition binds that interface; the scope and parameters go unused.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.NlpInputTextFetcher
import com.huawei.scanner.result2.DefaultNlpInputTextFetcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NlpInputTextFetcherFactory: Function2<Scope, ParametersHolder, NlpInputTextFetcher> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NlpInputTextFetcher {
        return DefaultNlpInputTextFetcher()
    }
}
