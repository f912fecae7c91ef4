/*
 * Adds two Activity extensions for checking the top task and for inflating a layout without
 * crashing.
 */
package com.huawei.base.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.TopActivityUtils.getTopTaskInfo

/**
 * Asks TopActivityUtils for the top task and returns false only when that task's top activity
 * class differs from this activity's. If no task is present, the result is true.
 */
fun Activity.isCurrentActivityAtTop(context: Context): Boolean {
    val optTaskInfo = getTopTaskInfo(context)
    var isTop = true
    optTaskInfo.ifPresent { taskInfo: ActivityManager.RunningTaskInfo ->
        if (taskInfo.topActivity?.className != componentName.className) {
            isTop = false
        }
    }
    return isTop
}

/**
 * Tries to set the layout. If setContentView throws a RuntimeException, it logs the error,
 * finishes the activity and returns false.
 */
fun Activity.inflateSafely(layoutId: Int): Boolean {
    try {
        setContentView(layoutId)
        return true
    } catch (e: RuntimeException) {
        Logger.logError("WebviewSafeInflater", "inflate webview error ${e.message}")
    }
    finish()
    return false
}
