/*
 * Returns a new ShoppingOpsReporterImpl under the ShoppingOpsReporter interface type, binding that
 * interface to this implementation; the scope and parameters are ignored.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingOpsReporter
import com.huawei.scanner.result2.ShoppingOpsReporterImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ShoppingOpsReporterSingle: Function2<Scope, ParametersHolder, ShoppingOpsReporter> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShoppingOpsReporter {
        return ShoppingOpsReporterImpl()
    }
}
