/*
 * Koin module holding one shared PermissionAdapter and one shared PayCodeReceiverRegistrar, each
 * built on first request.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.application.PayCodeReceiverRegistrar
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import org.koin.core.module.Module
import org.koin.dsl.module

var permissionModule: Module = module {
    single { PermissionAdapter() }
    single { PayCodeReceiverRegistrar() }
}
    /**
     * Only this file can reassign the module; other files can only read it.
     */
    private set
