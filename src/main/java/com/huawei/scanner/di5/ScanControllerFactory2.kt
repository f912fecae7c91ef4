/*
 * Returns a new QrCodeZoomReporter on each call, in the function shape Koin uses for definitions,
 * ignoring both arguments.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.reporter.QrCodeZoomReporter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ScanControllerFactory2 : Function2<Scope, ParametersHolder, QrCodeZoomReporter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): QrCodeZoomReporter {
        return QrCodeZoomReporter()
    }
}
