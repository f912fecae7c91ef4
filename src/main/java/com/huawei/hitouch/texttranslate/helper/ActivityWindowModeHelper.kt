/*
 * Reads an activity's window mode through ActivityManagerEx and returns 0 instead when the running
 * system lacks that method.
 */
package com.huawei.hitouch.texttranslate.helper

import android.app.Activity
import com.huawei.android.app.ActivityManagerEx
import com.huawei.base.log.Logger

object ActivityWindowModeHelper {
    private const val TAG = "ActivityWindowModeHelper"
    private const val DEFAULT_WINDOW_MODE = 0

    /**
     * 获取Activity的窗口模式，系统不支持该接口时返回默认值0。
     */
    fun getActivityWindowMode(activity: Activity?): Int = try {
        ActivityManagerEx.getActivityWindowMode(activity)
    } catch (error: NoSuchMethodError) {
        Logger.logError(TAG, "getActivityWindowMode NoSuchMethodError")
        DEFAULT_WINDOW_MODE
    }
}
