/*
 * Holds two Koin-shaped definition functions, one yielding a MenuReporter and one a
 * ResultPanelHolder, each constructing a new object per call.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.reporter.MenuReporter
import com.huawei.scanner.result2.ResultPanelHolder
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ScanSessionFactory : Function2<Scope, ParametersHolder, MenuReporter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): MenuReporter {
        return MenuReporter()
    }
}

/**
 * Like the factory above, it reads neither the scope nor the parameters.
 */
object ResultPanelHolderFactory : Function2<Scope, ParametersHolder, ResultPanelHolder> {
    override fun invoke(scope: Scope, params: ParametersHolder): ResultPanelHolder {
        return ResultPanelHolder()
    }
}
