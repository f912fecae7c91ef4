@file:JvmName("ContextExtKt")

package com.huawei.base.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.common.ActivityStarter
import com.huawei.android.content.ContextEx
import com.huawei.android.os.UserHandleEx
import com.huawei.base.log.Logger

/**
 * 创建新的密度的[Context]
 *
 * @return Context with the computed display density
 */
fun Context.createDensityContext(): Context {
    val config = android.content.res.Configuration(resources.configuration)
    // Resources loaded through the returned context use the density computed by DensityUtil.
    config.densityDpi = DensityUtil.computeDisplayDensity(this)
    return createConfigurationContext(config)
}

/**
 * [android.content.res.Resources.getDimensionPixelSize]相同功效的扩展方法
 *
 * @param id the dimensionPixelSize id
 * @return the dimensionPixelSize
 */
fun Context.getDimensionPixelSize(id: Int) = resources.getDimensionPixelSize(id)

/**
 * [android.content.res.Resources.getDimension]相同功效的扩展方法
 *
 * @param id the dimension id
 * @return the dimension
 */
fun Context.getDimension(id: Int) = resources.getDimension(id)

/**
 * Same as [getDimensionPixelSize], for callers that pass the context as an argument.
 *
 * @param context the context whose resources are read
 * @param id the dimensionPixelSize id
 * @return the dimensionPixelSize
 */
fun getDimensionPixelSize2(context: Context, id: Int) = context.resources.getDimensionPixelSize(id)

/**
 * Same as [getDimension], for callers that pass the context as an argument.
 *
 * @param context the context whose resources are read
 * @param id the dimension id
 * @return the dimension
 */
fun getDimension2(context: Context, id: Int) = context.resources.getDimension(id)

/**
 * 安全使用[Context.startActivity]的扩展方法。
 *
 * @param intent 有跳转组件的意图
 */
fun Context.startActivitySafely(intent: Intent): Boolean {
    // True only means the call did not throw; the target may still fail later. RuntimeException is
    // caught last, so the narrower handlers above keep their own cases.
    try {
        this.startActivity(intent)
        return true
    } catch (e: ActivityNotFoundException) {
        Logger.logError("startActivitySafely", "ActivityNotFoundException")
    } catch (e: SecurityException) {
        Logger.logError("startActivitySafely", "SecurityException")
    } catch (e: RuntimeException) {
        Logger.logError("startActivitySafely", "RuntimeException")
    }
    return false
}

/**
 * [Context.startActivitySafely] in call form.
 */
@JvmName("startActivitySafelyOn")
fun startActivitySafely(context: Context, intent: Intent): Boolean = context.startActivitySafely(intent)

/**
 * 安全使用[Context.startService]的扩展方法。
 *
 * @param intent 包含目标服务组件意图
 * @return 组件名称
 */
fun Context.startServiceSafely(intent: Intent): ComponentName? {
    try {
        // Null comes back both when no matching service exists and when the start is refused, such
        // as a background start rejected with IllegalStateException.
        return startService(intent)
    } catch (e: IllegalStateException) {
        Logger.logError("startServiceSafely", "IllegalStateException, ${e.message}")
    } catch (e: SecurityException) {
        Logger.logError("startServiceSafely", "SecurityException")
    }
    return null
}

/**
 * 安全使用[Context.startForegroundService]的扩展方法。
 *
 * @param intent 包含目标服务组件意图
 * @return 这个组件的名称
 */
fun Context.startForegroundServiceSafely(intent: Intent): ComponentName? {
    try {
        // A started service must still call startForeground promptly; refused starts, such as a
        // disallowed background start, yield null.
        return startForegroundService(intent)
    } catch (e: IllegalStateException) {
        Logger.logError("startForegroundServiceSafely", "IllegalStateException, ${e.message}")
    } catch (e: SecurityException) {
        Logger.logError("startForegroundServiceSafely", "SecurityException")
    }
    return null
}

/**
 * 安全使用[Activity.startActivityForResult]的扩展方法。
 *
 * @param intent 包含目标组件的意图
 * @param requestCode requestCode
 */
fun Activity.startActivityForResultSafely(intent: Intent, requestCode: Int): Boolean {
    // True only means the request was dispatched; the result arrives later through
    // onActivityResult with this requestCode.
    try {
        startActivityForResult(intent, requestCode)
        return true
    } catch (e: ActivityNotFoundException) {
        Logger.logError("startActivityForResultSafely", "ActivityNotFoundException")
    } catch (e: SecurityException) {
        Logger.logError("startActivityForResultSafely", "SecurityException")
    } catch (e: RuntimeException) {
        Logger.logError("startActivityForResultSafely", "RuntimeException")
    }
    return false
}

/**
 * 安全使用[Context.startActivity]的扩展方法。
 *
 * @param intent 包含目标组件的意图
 * @param options options
 */
fun Context.startActivityWithOptionsSafely(intent: Intent, options: Bundle): Boolean {
    try {
        startActivity(intent, options)
        return true
    } catch (e: ActivityNotFoundException) {
        Logger.logError("startActivitySafely", "ActivityNotFoundException")
    } catch (e: SecurityException) {
        Logger.logError("startActivitySafely", "SecurityException")
    } catch (e: RuntimeException) {
        Logger.logError("startActivitySafely", "RuntimeException")
    }
    return false
}

/**
 * 安全使用[ContextEx.startActivityAsUser]
 *
 * @param intent 包含目标组件的意图
 * @param options options
 */
fun Context.startActivityAsUserSafely(intent: Intent, options: Bundle?): Boolean {
    // Only these two exceptions become false here; any other runtime exception propagates to the
    // caller.
    try {
        // -2 表示当前用户
        ContextEx.startActivityAsUser(this, intent, options, UserHandleEx.getUserHandle(-2))
        return true
    } catch (e: ActivityNotFoundException) {
        Logger.logError("startActivitySafely", "ActivityNotFoundException")
    } catch (e: SecurityException) {
        Logger.logError("startActivitySafely", "SecurityException")
    }
    return false
}

/**
 * 安全启动 Ability 的扩展方法。
 *
 * @param intent 包含目标组件的意图
 * @param isNeedInstallOnCommand 是否需要实时安装
 */
fun Context.startAbilitySafely(intent: Intent, isNeedInstallOnCommand: Boolean = false): Boolean {
    try {
        Logger.logInfo(
            "startAbilitySafely",
            "startAbilitySafely,isNeedInstallOnCommand:$isNeedInstallOnCommand"
        )
        // The flag is written into the caller's own intent, so it stays set if that intent is
        // reused.
        if (isNeedInstallOnCommand) {
            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
        }
        // IllegalArgumentException and IllegalStateException are logged with their messages,
        // unlike the other failures.
        ActivityStarter.start(this, intent)
        return true
    } catch (e: IllegalArgumentException) {
        Logger.logError("startAbilitySafely", "IllegalArgumentException, ${e.message}")
    } catch (e: IllegalStateException) {
        Logger.logError("startAbilitySafely", "IllegalStateException, ${e.message}")
    } catch (e: ActivityNotFoundException) {
        Logger.logError("startAbilitySafely", "ActivityNotFoundException")
    } catch (e: SecurityException) {
        Logger.logError("startAbilitySafely", "SecurityException")
    } catch (e: RuntimeException) {
        Logger.logError("startAbilitySafely", "RuntimeException")
    }
    return false
}
