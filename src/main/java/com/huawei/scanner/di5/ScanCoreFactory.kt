/*
 * Returns a new StoragePermissionResultHandler on each invocation, matching Koin's
 * scope-and-parameters definition signature without reading either argument.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.permission.result.StoragePermissionResultHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanCoreFactory: Function2<Scope, ParametersHolder, StoragePermissionResultHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): StoragePermissionResultHandler {
        return StoragePermissionResultHandler()
    }
}
