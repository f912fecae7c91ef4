/*
 * Wraps calls to ActivityManagerEx so that any Throwable they raise is logged and turned into a
 * sentinel rather than propagated: -1 for stack ids, and null for task lists, a single task or the
 * multi-window Bundle. Task lookups go through getTasks, either by position (getFocusedStackId
 * uses getRunningTaskInfoByIndex with index 0) or by scanning the first DEFAULT_TASK_NUM tasks for
 * a package. Callers must check for -1 and null.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.app.ActivityManager.RunningTaskInfo
import android.os.Bundle
import com.huawei.android.app.ActivityManagerEx
import com.huawei.base.log.Logger
import com.huawei.base.util.isTopActivityPackage

object ActivityManagerExUtil {
    private const val TAG = "ActivityManagerExUtil"
    private const val DEFAULT_TASK_NUM = 10
    @JvmStatic
    fun getFocusedStackId(): Int {
        var stackId = -1
        val tasks: RunningTaskInfo = getRunningTaskInfoByIndex(0) ?: run {
            Logger.info(TAG, "tasks is null.")
            return -1
        }
        try {
            stackId = ActivityManagerEx.getStackId(tasks)
        } catch (e: Throwable) {
            Logger.error(TAG, "ActivityManagerEx getStackId fail:" + e.message)
        }
        return stackId
    }

    @JvmStatic
    fun getHwMultiWindowAppControlLists(): Bundle? {
        var controlLists: Bundle? = null
        try {
            controlLists = ActivityManagerEx.getHwMultiWindowAppControlLists()
            if (controlLists == null) {
                Logger.info(TAG, "controlLists is null")
            }
        } catch (e: Throwable) {
            Logger.error(TAG, "ActivityManagerEx fail:" + e.message)
        }
        return controlLists
    }

    @JvmStatic
    fun getRunningTaskInfoByIndex(index: Int): RunningTaskInfo? {
        val runningTaskInfos: List<RunningTaskInfo>
        try {
            // Requests index + 1 tasks, just enough to reach position index; for example, index 2
            // asks for 3, and if only 2 come back the size check below returns null.
            runningTaskInfos = ActivityManagerEx.getTasks(index + 1)
        } catch (e: Throwable) {
            Logger.error(TAG, "ActivityManagerEx getTasks fail:" + e.message)
            return null
        }
        if (runningTaskInfos.size <= index) {
            Logger.info(TAG, "get RunningTaskInfo fail $index.")
            return null
        }
        return runningTaskInfos[index]
    }

    @JvmStatic
    fun getRunningTaskInfoByPackage(triggerPackageName: String?): RunningTaskInfo? {
        if (triggerPackageName == null) {
            Logger.error(TAG, "triggerPackageName is null")
            return null
        }
        Logger.error(TAG, "triggerPackageName $triggerPackageName")
        val list: List<RunningTaskInfo>? = getRunningTaskInfoList(DEFAULT_TASK_NUM)
        if (list != null) {
            for (task in list) {
                if (isTopActivityPackage(task, triggerPackageName)) {
                    return task
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getRunningTaskInfoList(maxNum: Int): List<RunningTaskInfo>? {
        try {
            val tasks: List<RunningTaskInfo> = ActivityManagerEx.getTasks(maxNum)
            return tasks
        } catch (e: Throwable) {
            Logger.error(TAG, "ActivityManagerEx getTasks fail:${e.message}")
        }

        return null
    }

    @JvmStatic
    fun getStackId(taskInfo: RunningTaskInfo): Int {
        var stackId = -1
        try {
            stackId = ActivityManagerEx.getStackId(taskInfo)
        } catch (e: Throwable) {
            Logger.error(TAG, "ActivityManagerEx getStackId fail:${e.message}")
        }
        return stackId
    }
}
