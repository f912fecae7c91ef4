/*
 * Returns a fresh ShoppingBannerBigDataReporter each time the definition runs, and it reads no
 * injected parameters, so callers may resolve it without passing any.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBannerBigDataReporter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ShoppingBannerBigDataReporterFactory
 */
object ShoppingBannerBigDataReporterFactory : (Scope, ParametersHolder) -> ShoppingBannerBigDataReporter {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ShoppingBannerBigDataReporter {
        return ShoppingBannerBigDataReporter()
    }
}
