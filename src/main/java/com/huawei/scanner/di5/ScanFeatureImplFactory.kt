/*
 * Creates a fresh ContactsPermissionResultHandler whenever invoked, in Koin's definition shape,
 * with no dependencies pulled from the scope or parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.permission.result.ContactsPermissionResultHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanFeatureImplFactory: Function2<Scope, ParametersHolder, ContactsPermissionResultHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContactsPermissionResultHandler {
        return ContactsPermissionResultHandler()
    }
}
