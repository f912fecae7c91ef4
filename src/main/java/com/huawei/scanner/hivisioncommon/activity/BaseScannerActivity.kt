/*
 * Keeps the screen awake while this activity is in the foreground and in use, and once no
 * interaction has come for a set period clears the keep-on flag and navigates to the power-saving
 * route. onCreate loads the period. onResume and each user interaction set the flag and restart a
 * delayed message 1 on the one handler. onPause clears the flag and cancels that message, and
 * onDestroy drops every pending message.
 */
package com.huawei.scanner.hivisioncommon.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.PartialLayoutIds

open class BaseScannerActivity : ContainerScannerActivity() {
    // Message 1 is posted when the screen-on period has run out.
    private val screenHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                resetScreenOn()
                navigateToPowerSaving()
            }
        }
    }
    /**
     * Delay in milliseconds, filled in by onCreate before onResume first posts a message with it.
     */
    private var screenTimeout: Long = 0

    private fun navigateToPowerSaving() {
        ARouter.getInstance().build("/HiVisionApp/PowerSavingActivity").navigation()
    }

    private fun loadScreenTimeout() {
        var screenTimeoutTime = DeviceConfig.getPowerSavingDelay()
        // The delay is in seconds; 0 from the device config means unset, so the resource value is
        // used instead.
        if (screenTimeoutTime == 0) {
            screenTimeoutTime =
                resources.getInteger(PartialLayoutIds.PARTIAL_LAYOUT_ID)
        }
        // A configured delay of 60 seconds is stretched to two minutes.
        if (screenTimeoutTime == 60) {
            screenTimeout = 60000L * 2
        } else {
            // For example, 30 becomes 30000 ms.
            screenTimeout = screenTimeoutTime * 1000L
        }
    }

    private fun keepScreenOn() {
        Logger.logInfo(TAG, "keepScreenOnAwhile")
        // Removing the pending message first makes each call restart the countdown rather than
        // queue a second one.
        screenHandler.removeMessages(1)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        screenHandler.sendEmptyMessageDelayed(1, screenTimeout)
    }

    private fun resetScreenOn() {
        Logger.logInfo(TAG, "resetScreenOn")
        screenHandler.removeMessages(1)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadScreenTimeout()
    }
    override fun onDestroy() {
        super.onDestroy()
        screenHandler?.removeCallbacksAndMessages(null)
    }
    override fun onPause() {
        super.onPause()
        resetScreenOn()
    }
    override fun onResume() {
        super.onResume()
        keepScreenOn()
    }
    override fun onUserInteraction() {
        super.onUserInteraction()
        keepScreenOn()
    }

    companion object {
        private const val TAG = "BaseScannerActivity"
    }
}
