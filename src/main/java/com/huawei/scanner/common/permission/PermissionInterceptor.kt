/*
 * Decides, from an optional controller, a SkipMode and an optional intent, whether to intercept.
 */
package com.huawei.scanner.common.permission

import android.content.Context
import android.content.Intent

/**
 * 权限拦截器
 */
interface PermissionInterceptor {
    fun init(context: Context)
    fun shouldIntercept(controller: PermissionController?, skipMode: SkipMode, context: Context, intent: Intent?): Boolean
    fun release()
}
