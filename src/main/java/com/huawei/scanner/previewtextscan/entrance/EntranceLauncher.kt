/*
 * Declares how the entrance page is launched behind a permission check, and how that check can be
 * awaited as a suspending yes or no.
 */
package com.huawei.scanner.previewtextscan.entrance

import android.app.Activity
import android.content.Context
import com.huawei.scanner.common.permission.PermissionRouteInfo

/**
 * 负责 EntrancePage 启动与相关权限检查的接口
 */
interface EntranceLauncher {
    fun launch(onCompletion: (() -> Unit)?, activity: Activity, entrance: PermissionRouteInfo)

    suspend fun checkPermission(context: Context): Boolean
}
