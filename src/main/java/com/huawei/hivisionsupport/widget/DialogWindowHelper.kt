/*
 * Adjusts dialog and activity windows. The hide methods add flags to the decor view's system UI
 * visibility, and the activity variant also sets the display cutout mode. The other two methods
 * set or clear FLAG_NOT_FOCUSABLE. The hide methods only add bits and never remove them.
 */
package com.huawei.hivisionsupport.widget

import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.huawei.android.view.ViewEx
import com.huawei.android.view.WindowManagerEx

object DialogWindowHelper {
    private const val ACTIVITY_HIDE_NAVIGATION = 5378
    /**
     * STATUS_BAR_DISABLE_BACK is a compile-time constant, so it is inlined here even though it is
     * declared below.
     */
    private val UI_FLAGS_HIDE_NAVIGATION =
            ViewEx.getStatusBarFlag(3) or STATUS_BAR_DISABLE_BACK or ACTIVITY_HIDE_NAVIGATION
    private const val STATUS_BAR_DISABLE_BACK = 0x00400000

    fun hideActivityNavigationBar(activity: Activity) {
        val window = activity.window ?: return
        // 隐藏底部导航栏
        window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                        ACTIVITY_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // 支持刘海屏适配
        val layoutparams = window.attributes
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(layoutparams)
        window.attributes = layoutparams
    }

    fun hideDialogNavigationBar(window: Window?) {
        // A null window makes this a no-op; any existing visibility bits are kept.
        val systemUiVisibility = window?.decorView?.systemUiVisibility ?: 0
        window?.decorView?.systemUiVisibility = systemUiVisibility or UI_FLAGS_HIDE_NAVIGATION
    }

    fun setWindowNotFocusable(window: Window?) {
        // Passing the flag as its own mask changes only that bit and leaves the other window flags
        // untouched.
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    fun setWindowFocusable(window: Window?) {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

}
