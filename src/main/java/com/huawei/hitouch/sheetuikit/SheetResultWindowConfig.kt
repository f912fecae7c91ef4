package com.huawei.hitouch.sheetuikit

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.huawei.android.view.WindowManagerEx
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Window config of sheet result page.
 */
class SheetResultWindowConfig : KoinComponent {
    fun initWindowFeature(activity: Activity, isDropDownPage: Boolean) {
        val window = activity.window
        if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
            val params = window.attributes
            // the extended layout params are provided by Koin, built from the current window attributes
            val paramsEx: WindowManagerEx.LayoutParamsEx by inject { parametersOf(params) }
            paramsEx.setDisplaySideMode(1)
        }

        // Must run before the activity sets its content view; Android rejects window feature
        // requests once content has been added.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // to make the window fills the entire screen
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Lets the content lay out behind the status and navigation bars, so the transparent bars
        // show the page underneath.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Without this flag the transparent status and navigation bar colors set below are not
        // applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (isDropDownPage) {
            // responsible for full screen the status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            ActivityUtil.adaptCutout(activity)
        }
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
    }
}
