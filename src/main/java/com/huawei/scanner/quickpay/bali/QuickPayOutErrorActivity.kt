/*
 * Shows an error layout that the user can dismiss by swiping right on its root view. Koin builds a
 * SwipeBackTouchListener whose callback, ActivityFinisher, finishes this activity. On foldable
 * devices a fold display-mode listener is registered in onCreate and unregistered in onDestroy.
 * When that listener reports mode 2, the activity starts QuickPaySettingActivity on the first
 * listed display and finishes.
 */
package com.huawei.scanner.quickpay.bali

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.view.Display
import android.view.View
import com.huawei.android.fsm.HwFoldScreenManagerEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.quickpay.QuickPaySettingActivity
import com.huawei.scanner.quickpay.R
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

class QuickPayOutErrorActivity : Activity() {

    companion object {
        /**
         * Only mode 2 triggers anything; every other mode is just logged. The settings activity is
         * launched before finish so the launch still uses this activity's context.
         */
        private fun onFoldModeChanged(activity: QuickPayOutErrorActivity, mode: Int) {
            Logger.logInfo("QuickPayOutActivity", "FoldDisplayModeListener: $mode")
            if (mode == 2) {
                activity.launchSettings()
                activity.finish()
            }
        }

        /**
         * Holds the activity so a right swipe detected by the touch listener can finish it.
         */
        private class ActivityFinisher(
            private val activity: QuickPayOutErrorActivity
            ) : SwipeBackTouchListener.SwipeCallback {
            override fun onSwipeRight() {
                activity.finish()
            }
        }
    }

    /**
     * Stays null on devices that are not foldable, so onDestroy skips unregistering.
     */
    private var foldListener: HwFoldScreenManagerEx.FoldDisplayModeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_pay_out_error)
        val hotHelper: View = findViewById(R.id.activity_layout)
        bindTouchListener(hotHelper)
        registerFoldListener()
    }

    private fun bindTouchListener(hotHelper: View) {
        // Koin receives the callback as a parameter, so a new listener is built for this activity
        // on each bind.
        val backTouchListener = get<SwipeBackTouchListener> {
            parametersOf(ActivityFinisher(this@QuickPayOutErrorActivity))
        }
        hotHelper.setOnTouchListener(backTouchListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the fold listener from calling back into a destroyed activity.
        foldListener?.let {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(it)
        }
    }

    private fun registerFoldListener() {
        if (BaseAppUtil.isFoldableDevice()) {
            foldListener = HwFoldScreenManagerEx.FoldDisplayModeListener {
                mode -> onFoldModeChanged(this, mode)
            } as HwFoldScreenManagerEx.FoldDisplayModeListener
            HwFoldScreenManagerEx.registerFoldDisplayMode(foldListener)
        }
    }

    /**
     * Nothing is started when the display id is invalid or when ActivityManager does not allow the
     * start on that display, and in both cases no error is reported.
     */
    private fun startActivityOnDisplay(displayId: Int, context: Context, intent: Intent) {
        if (displayId != Display.INVALID_DISPLAY) {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            with(activityManager.isActivityStartAllowedOnDisplay(context, displayId, intent) ) {
                if (this) {
                    val options = ActivityOptions.makeBasic()
                    options.launchDisplayId = displayId
                    // Replaces every flag on the intent with FLAG_ACTIVITY_NEW_TASK, which is
                    // needed to start from a context with options aimed at a specific display.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent, options.toBundle())
                }
            }
        }
    }

    /**
     * Uses the first entry of DisplayManager's display list and falls back to DEFAULT_DISPLAY when
     * the list is null or empty.
     */
    private fun getDisplayId2(): Int {
        val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displayList = displayManager.displays
        if (displayList != null && displayList.isNotEmpty()) {
            return displayList[0].displayId
        }
        return Display.DEFAULT_DISPLAY
    }

    private fun launchSettings() {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(this, QuickPaySettingActivity::class.java)
        startActivityOnDisplay(getDisplayId2(), this, intent)
    }
}
