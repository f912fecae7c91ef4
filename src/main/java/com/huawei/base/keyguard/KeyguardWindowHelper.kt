package com.huawei.base.keyguard

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.base.window.addWindowFlags
import com.huawei.base.window.clearWindowFlags

/**
 * Shows an activity over the keyguard while the screen is on, and gives it back to the keyguard
 * when the screen goes off.
 */
object KeyguardWindowHelper {
    private const val TAG = "KeyguardWindowHelper"

    /**
     * Lets [activity] show over the keyguard.
     */
    @JvmStatic
    fun enableKeyguardLaunch(activity: Activity) {
        Logger.logInfo(TAG, "enableKeyguardLaunch")
        addWindowFlags(activity)
    }

    /**
     * On screen off the keyguard covers [activity] again.
     */
    @JvmStatic
    fun handleScreenOff(activity: Activity) {
        Logger.logInfo(TAG, "handleScreenOff")
        clearWindowFlags(activity)
    }
}
