/*
 * Produces a new DefaultPermissionResultHandler per call through the Koin definition signature,
 * and leaves the scope and parameter holder unused.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.permission.result.DefaultPermissionResultHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanFeatureBFactory: Function2<Scope, ParametersHolder, DefaultPermissionResultHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DefaultPermissionResultHandler {
        return DefaultPermissionResultHandler()
    }
}
