/*
 * Supplies the permission result handler provider by returning a new
 * PermissionResultHandlerSelector; the module caches it once per activity scope, so handlers
 * chosen within that activity share it.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.permission.result.PermissionResultHandlerProvider
import com.huawei.scanner.permission.result.PermissionResultHandlerSelector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object ResultHolderFactory : Function2<KoinScope, ParametersHolder, PermissionResultHandlerProvider> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): PermissionResultHandlerProvider {
      return PermissionResultHandlerSelector()
    }
}
