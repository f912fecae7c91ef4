/*
 * Keeps one process-wide stack of Activity references, with the most recently pushed activity on
 * top. Callers push and pop entries as activities come and go. finishAllActivity calls finish() on
 * every tracked activity and then empties the stack. While that loop runs, getFinishWorkStatus
 * returns true, so other code can tell that a finish-all pass is in progress.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.app.Activity
import com.huawei.base.log.Logger
import java.util.Stack

/**
 * Ac管理器
 *
 */
public object HiTouchActivityManager {
    private val TAG: String = "HiTouchActivityManager"
    private val activityStack: Stack<Activity> = Stack<Activity>()
    private var finishAllIsRunning: Boolean = false

    /**
     * finishAllActivity
     */
    @JvmStatic
    public fun finishAllActivity() {
        // The flag is raised before any finish() call and lowered only after clear(), so it covers
        // the whole pass.
        finishAllIsRunning = true
        for (activity: Activity? in activityStack) {
            if (activity != null) {
                activity.finish()
            }
        }
        activityStack.clear()
        finishAllIsRunning = false
    }

    /**
     * getFinishWorkStatus
     *
     * @return Boolean
     */
    @JvmStatic
    public fun getFinishWorkStatus(): Boolean {
        return finishAllIsRunning
    }

    /**
     * getTopActivity
     *
     * @return Activity
     */
    @JvmStatic
    public fun getTopActivity(): Activity {
        // java.util.Stack.peek throws EmptyStackException when nothing has been pushed, so callers
        // need at least one prior pushActivity.
        return activityStack.peek()
    }

    /**
     * popActivity
     */
    @JvmStatic
    public fun popActivity() {
        Logger.logInfo(TAG, "popActivity stack size: ${activityStack.size}")
        // The size guard turns a pop on an empty stack into a no-op instead of an
        // EmptyStackException.
        if (activityStack.size > 0) {
            activityStack.pop()
        }
    }

    /**
     * pushActivity
     *
     * @param activity Activity
     */
    @JvmStatic
    public fun pushActivity(activity: Activity) {
        activityStack.push(activity)
        Logger.logInfo(TAG, "after pushActivity stack size: ${activityStack.size}")
    }
}
