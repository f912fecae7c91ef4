/*
 * Supplies the mask big-data reporter by creating a new DefaultMaskBigDataReporter on each
 * request, with no use of the scope or the injection parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.scanner.result2.DefaultMaskBigDataReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object MaskBigDataReporterFactory : Function2<KoinScope, ParametersHolder, MaskBigDataReporter> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): MaskBigDataReporter {
        return DefaultMaskBigDataReporter()
    }
}
