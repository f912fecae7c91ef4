/*
 * Returns a new OcrResultReporter on each call, in Koin's scope-and-parameters definition shape,
 * ignoring both arguments.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.reporter.OcrResultReporter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ScanConfigFactory2 : Function2<Scope, ParametersHolder, OcrResultReporter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): OcrResultReporter {
        return OcrResultReporter()
    }
}
