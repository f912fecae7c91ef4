package com.huawei.scanner.doccommon.orientation

import android.content.Context
import android.view.OrientationEventListener

/**
 * Follows the device rotation and keeps it as the nearest right angle (0, 90, 180 or 270).
 */
class ScreenOrientationListener(context: Context) : OrientationEventListener(context) {
    /**
     * The last device rotation in degrees, one of 0, 90, 180 and 270.
     */
    var orientation = 0
        private set

    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return
        }
        orientation = (degrees + HALF_RIGHT_ANGLE) / RIGHT_ANGLE * RIGHT_ANGLE % FULL_ANGLE
    }

    companion object {
        private const val RIGHT_ANGLE = 90
        private const val HALF_RIGHT_ANGLE = 45
        private const val FULL_ANGLE = 360
    }
}
