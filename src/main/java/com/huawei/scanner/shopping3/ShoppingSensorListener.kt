/*
 * Speed-sensor listener that, in onStart, logs and sets the shared BasicReporter.cameraMode flag
 * to false. It holds no state of its own.
 */
package com.huawei.scanner.shopping3

import com.huawei.base.log.Logger
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.sensor.speed.SpeedSensor

class ShoppingSensorListener : SpeedSensor.SpeedListener {

    companion object {
        private const val TAG = "ShoppingSensorApiIAccelerometerListener"
    }

    override fun onStart() {
        Logger.logInfo(TAG, "sensor onStable...")
        BasicReporter.cameraMode = false
    }
}
