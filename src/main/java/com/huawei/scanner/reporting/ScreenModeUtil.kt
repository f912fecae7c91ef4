/*
 * Maps an Activity's window state to one of three report strings, and offers a constant for
 * callers that always report full screen.
 */
package com.huawei.scanner.reporting

import android.app.Activity
import com.huawei.scanner.basicmodule.util.activity.WindowModeHelper

object ScreenModeUtil {
    /**
     * 上报当前的屏幕模式
     * @param activity 上下文，从该Activity获取模式
     * @return 返回模式，此处包括全屏，分屏，悬浮窗 值-full_screen, split_screen, window
     */
    @JvmStatic
    fun getScreenMode(activity: Activity?): String {
        return when {
            // The window check comes first, so a state that also counts as split or multi-window
            // is still reported as "window".
            WindowModeHelper.isWindowMode102(activity) -> {
                "window"
            }

            // A state that is either split screen or multi-window gives "split_screen". Anything
            // else falls through to "full_screen".
            WindowModeHelper.isSplitScreen(activity) || WindowModeHelper.isInMultiWindowMode(activity) -> {
                "split_screen"
            }

            else -> {
                "full_screen"
            }
        }
    }

    /**
     * 直接返回全屏模式
     * @return 返回模式，此处仅为全屏，值-full_screen
     */
    @JvmStatic
    fun getFullScreenMode(): String {
        return "full_screen"
    }
}
