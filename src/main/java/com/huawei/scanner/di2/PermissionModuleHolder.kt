/*
 * Koin module that supplies a new PermissionHelper for each injection request.
 */
@file:JvmName("PermissionModuleHolder")

package com.huawei.scanner.di2

import com.huawei.scanner.basicmodule.permission.PermissionHelper
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 权限模块
 */
internal val permissionModule: Module = module {
    factory { PermissionHelper() }
}
