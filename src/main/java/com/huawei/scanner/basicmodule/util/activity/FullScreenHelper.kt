package com.huawei.scanner.basicmodule.util.activity

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.huawei.base.log.Logger

/**
 * Lays an activity's content out under the system bars, which become transparent, so the camera
 * preview and full-screen pages fill the display.
 */
object FullScreenHelper {
    private const val TAG = "FullScreenHelper"

    private const val LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

    private const val HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    /**
     * Content goes under the transparent status and navigation bars, which stay visible.
     */
    @JvmStatic
    fun setFullScreen(activity: Activity?) {
        apply(activity, false)
    }

    /**
     * Same as setFullScreen, for pages that set it up when their window is created.
     */
    @JvmStatic
    fun applyFullScreen(activity: Activity?) {
        apply(activity, false)
    }

    /**
     * Sets it up again, e.g. after a configuration change reset the window.
     */
    @JvmStatic
    fun refreshFullScreen(activity: Activity?) {
        apply(activity, false)
    }

    /**
     * Hides the system bars as well; a swipe from the edge shows them for a moment.
     */
    @JvmStatic
    fun enterFullScreen(activity: Activity?) {
        apply(activity, true)
    }

    @Suppress("DEPRECATION")
    private fun apply(activity: Activity?, hideBars: Boolean) {
        val window = activity?.window
        if (window == null) {
            Logger.logError(TAG, "apply: no window")
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        window.decorView.systemUiVisibility = if (hideBars) LAYOUT_FLAGS or HIDE_FLAGS else LAYOUT_FLAGS
    }
}
