package com.huawei.base.window

import android.app.Activity
import android.view.WindowManager

/**
 * Flags that let an activity show over the keyguard and turn the screen on.
 */
private const val KEYGUARD_WINDOW_FLAGS =
    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

/**
 * Lets [activity] show over the keyguard.
 */
fun addWindowFlags(activity: Activity) {
    activity.window?.addFlags(KEYGUARD_WINDOW_FLAGS)
}

/**
 * Undoes [addWindowFlags], so the keyguard covers [activity] again.
 */
fun clearWindowFlags(activity: Activity) {
    activity.window?.clearFlags(KEYGUARD_WINDOW_FLAGS)
}

/**
 * Leaves full screen: the status bar shows again.
 */
fun exitFullscreen(activity: Activity) {
    activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
