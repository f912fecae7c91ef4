/*
 * Returns a new FunctionButtonReporter on each call, in the function shape Koin uses for
 * definitions, ignoring both arguments.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.reporter.FunctionButtonReporter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ScanTrackerFactory : Function2<Scope, ParametersHolder, FunctionButtonReporter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): FunctionButtonReporter {
        return FunctionButtonReporter()
    }
}
