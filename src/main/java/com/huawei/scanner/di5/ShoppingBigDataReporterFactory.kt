/*
 * Resolves the ShoppingBigDataReporter type to a new ShoppingBigDataReporterImpl on each call, so
 * any lookup by the declared type receives the implementation class.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporter
import com.huawei.scanner.shopping3.ShoppingBigDataReporterImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ShoppingBigDataReporterFactory
 */
object ShoppingBigDataReporterFactory : (Scope, ParametersHolder) -> ShoppingBigDataReporter {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ShoppingBigDataReporter {
        return ShoppingBigDataReporterImpl()
    }
}
