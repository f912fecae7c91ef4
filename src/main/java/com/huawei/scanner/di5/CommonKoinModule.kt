/*
 * Binds the two permission interfaces to entrance checker classes as factories, so each lookup
 * builds a fresh object.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.entrance.EntranceChecker
import com.huawei.scanner.entrance2.EntranceCheckerImpl
import org.koin.core.module.Module
import org.koin.dsl.module

var commonModule: Module = module {
    factory<PermissionInterceptor> {
        EntranceChecker()
    }

    // The caller must supply a PermissionRouteInfo through parametersOf, and the new
    // EntranceCheckerImpl is built around that route.
    factory<PermissionController> { (route: PermissionRouteInfo) ->
        EntranceCheckerImpl(route)
    }

}
