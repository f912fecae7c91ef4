/*
 * Gives the rotation angle for a camera image: 0 when the device orientation is unknown or exactly
 * 0, otherwise the camera's sensor orientation.
 */
package com.huawei.scanner.cameramodule.util

import android.hardware.camera2.CameraCharacteristics
import android.view.OrientationEventListener
import com.huawei.base.log.Logger

public class ScreenAndSensorOrientationCalc {
    public fun getRotationAngle(cameraCharacteristics: CameraCharacteristics, deviceOrientation: Int): Int {
        Logger.logInfo("ScreenAndSensorOrientationCalc", "deviceOrientation:${deviceOrientation}")


        if (deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN
            || deviceOrientation == 0
        ) {
            return 0
        }

        val sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
        // A missing sensor orientation counts as 0; every other device orientation, such as 90 or
        // 270, yields the same sensor value.
        val orientation = sensorOrientation ?: 0
        Logger.logInfo("ScreenAndSensorOrientationCalc", "bitmap rotation angle:${orientation}")

        return orientation
    }
}
