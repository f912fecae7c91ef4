/*
 * Supplies a new DefaultSheetBigDataReporter typed as the SheetBigDataReporter interface, so the
 * definition binds that interface to this implementation; the inputs are unused.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.result2.DefaultSheetBigDataReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SheetBigDataReporterSingle: Function2<Scope, ParametersHolder, SheetBigDataReporter> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SheetBigDataReporter {
        return DefaultSheetBigDataReporter()
    }
}
