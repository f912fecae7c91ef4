/*
 * Binds ShoppingBoxSelectRefreshChecker to the ShoppingBoxRefreshChecker implementation and
 * returns a new instance per call, so code resolving the declared type receives that class and
 * needs to pass no parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.ShoppingBoxSelectRefreshChecker
import com.huawei.scanner.shopping2.ShoppingBoxRefreshChecker
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ShoppingBoxSelectRefreshCheckerFactory
 */
object ShoppingBoxSelectRefreshCheckerFactory : (Scope, ParametersHolder) -> ShoppingBoxSelectRefreshChecker {
    override fun invoke(scope: Scope, parameterList: ParametersHolder): ShoppingBoxSelectRefreshChecker {
        return ShoppingBoxRefreshChecker()
    }
}
