/*
 * Supplies a new RectEdgeHandler on every call, with no inputs drawn from the scope or the
 * parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.imaging.RectEdgeHandler
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ScanStateManagerFactory
 */
object ScanStateManagerFactory : (Scope, ParametersHolder) -> RectEdgeHandler {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): RectEdgeHandler {
        return RectEdgeHandler()
    }
}
