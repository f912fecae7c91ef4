/*
 * Creates NLP cloud helper instances for injection without reading the scope or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.nlpabilitymodule.NlpCloudHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NlpCloudHelper].
 */
internal object NlpCloudHelperFactory : (Scope, ParametersHolder) -> NlpCloudHelper {
    /**
     * A new helper is built on each call.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NlpCloudHelper {
        return NlpCloudHelper()
    }
}
