/*
 * Reads an activity's window mode through ActivityManagerEx and compares it with fixed integer
 * values: isFullscreen, for instance, is true only when the mode equals 100. getWindowMode falls
 * back to 0 when the activity is null or the method is missing on the device, so every comparison
 * then returns false. isInMultiWindowMode uses the platform Activity property instead and does not
 * go through getWindowMode.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.app.Activity
import com.huawei.android.app.ActivityManagerEx
import com.huawei.base.log.Logger

/**
 * 窗口模式工具类
 *
 */
object WindowModeHelper {
    private fun getWindowMode(activity: Activity?): Int {
        var windowMode = 0
        if (activity != null) {
            try {
                // Only NoSuchMethodError is caught. Each mode check calls this method again and
                // logs the mode, so results are never cached.
                windowMode = ActivityManagerEx.getActivityWindowMode(activity)
            } catch (e: NoSuchMethodError) {
                // 接口不存在时保持默认窗口模式
            }
        }

        Logger.logInfo("WindowModeHelper", "windowMode:$windowMode")
        return windowMode
    }

    /**
     * 是否是悬浮窗模式
     *
     * @param activity 当前界面
     *
     * @return 是否是悬浮窗
     */
    @JvmStatic
    fun isWindowMode102(activity: Activity?): Boolean {
        return getWindowMode(activity) == 102
    }

    /**
     * 是否是多窗模式
     *
     * @param activity 当前界面
     *
     * @return 返回是否是多窗口模式
     */
    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean {
        return activity?.isInMultiWindowMode ?: false
    }

    /**
     * 是否是全屏模式
     *
     * @param activity 当前界面
     *
     * @return 返回是是否是全屏模式
     */
    @JvmStatic
    fun isFullscreen(activity: Activity?): Boolean {
        return getWindowMode(activity) == 100
    }

    /**
     * 是否是分屏模式
     *
     * @param activity 当前界面
     *
     * @return 返回是否是分屏模式
     */
    @JvmStatic
    fun isSplitScreen(activity: Activity?): Boolean {
        return getWindowMode(activity) == 101
    }
}
