/*
 * Sets a window's fullscreen flags from the current orientation and keeps no state of its own, so
 * only the latest configuration decides. Landscape adds FLAG_FULLSCREEN and clears the flags that
 * would stop it from taking effect. Every other orientation drops fullscreen.
 */
package com.huawei.hitouch.hitouchcommon.common

import android.content.res.Configuration
import android.view.Window
import android.view.WindowManager
import com.huawei.base.log.Logger

class WindowConfig(private val window: Window) {
    companion object {
        private const val TAG: String = "WindowConfig"
    }

    fun changedByOrientation(config: Configuration) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Logger.i(TAG, "LANDSCAPE")
        } else {
            // FLAG_FORCE_NOT_FULLSCREEN is not added back here, so it stays cleared after a
            // landscape pass.
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Logger.i(TAG, "no landscape")
        }
    }
}
