/*
 * Gives Java callers static access to two objects resolved from the Koin container, each built
 * with the argument passed in as its parameter.
 */
package com.huawei.scanner

import android.content.Context
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.fusion.FusionStatusRefresher
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * This class enables some important services to be easily provided.
 */
object KoinServiceLocator : KoinComponent {

    @JvmStatic
    fun getEntranceService(entrance: PermissionRouteInfo): PermissionController =
        get { parametersOf(entrance) }

    @JvmStatic
    fun getContextService(context: Context): FusionStatusRefresher =
        get { parametersOf(context) }

}
