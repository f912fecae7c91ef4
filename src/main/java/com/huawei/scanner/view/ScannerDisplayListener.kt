/*
 * Reacts to a display change by reapplying the activity's orientation and then resuming capture on
 * the main view, if one was given. Added and removed displays are ignored.
 */
package com.huawei.scanner.view

import android.hardware.display.DisplayManager
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView

private const val TAG = "ScannerDisplayListener"

class ScannerDisplayListener(private val activity: ScannerActivity, private var orientationCallback: MainView?) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {
        Logger.i(TAG, "Display #$displayId changed.")
        activity.setOrientation()
        orientationCallback?.resumeCapture()
    }

    override fun onDisplayRemoved(displayId: Int) {}
}
