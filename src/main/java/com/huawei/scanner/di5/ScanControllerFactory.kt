/*
 * Builds an IntentResultParser with no inputs; the object is internal, so only this module can use
 * it, and every request gets a new parser.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detect.IntentResultParser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

internal object ScanControllerFactory : Function2<KoinScope, ParametersHolder, IntentResultParser> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): IntentResultParser {
        return IntentResultParser()
    }
}
