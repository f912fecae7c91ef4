/*
 * Looks up a process name by pid among ActivityManager's running app processes. It returns an
 * empty string for a null context, a null process list or no matching pid. isMainProcess compares
 * the current process's name with the package name, so it is false in any process whose name
 * differs from the package, such as one ending in ":remote".
 */
package com.huawei.base.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtil {
    /**
     * return process name
     */
    @JvmStatic
    fun getProcessName(context: Context?, pID: Int): String {
        val am: ActivityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return ""
        val runningApps = am.runningAppProcesses ?: return ""
        for (info in runningApps) {
            if (info.pid == pID) {
                return info.processName
            }
        }
        return ""
    }

    /**
     * is main process
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getProcessName(context, Process.myPid())
    }
}
