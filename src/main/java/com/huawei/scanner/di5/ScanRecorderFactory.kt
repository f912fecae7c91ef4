/*
 * Returns a new NetworkErrorReporter on each call, in the function shape Koin uses for
 * definitions, ignoring both arguments.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.reporter.NetworkErrorReporter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ScanRecorderFactory : Function2<Scope, ParametersHolder, NetworkErrorReporter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): NetworkErrorReporter {
        return NetworkErrorReporter()
    }
}
