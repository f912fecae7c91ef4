/*
 * Creates a ShoppingBigDataReporterHelper through its no-argument constructor on each call, and
 * nothing is read from the parameters, so none need be passed.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporterHelper
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ShoppingBigDataReporterHelperFactory
 */
object ShoppingBigDataReporterHelperFactory : (Scope, ParametersHolder) -> ShoppingBigDataReporterHelper {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ShoppingBigDataReporterHelper {
        return ShoppingBigDataReporterHelper()
    }
}
