/*
 * Koin factory that returns a fresh NluHelper on every call, using neither the resolving scope nor
 * any passed parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.nlpabilitymodule.nlu.NluHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NluHelperFactory : Function2<Scope, ParametersHolder, NluHelper> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): NluHelper {
        return NluHelper()
    }
}
