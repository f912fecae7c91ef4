package com.huawei.scanner.common.permission

import android.content.Context
import android.content.Intent

/**
 * 权限路由信息
 */
interface PermissionRouteInfo {
    /**
     * 上下文
     */
    val context: Context
    /**
     * 路由 Intent
     */
    val routingIntent: Intent
    /**
     * 是否前往设置页授予权限
     */
    fun getIsGoSettingForPermission(): Boolean
    /**
     * 获取路由目标
     */
    val routingPath: String
}
