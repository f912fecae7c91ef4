/*
 * Turns SpeedSensor listener events into stable and unstable callbacks. start builds a sensor,
 * attaches the listener, starts it and sets sensitive mode. Each reported event stops that sensor,
 * notifies the callback, then calls start again, so the sensor and unstableCount are fresh after
 * every event.
 */
package com.huawei.scanner.previewtextscan.sensor

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.sensor.speed.SpeedSensor
import com.huawei.scanner.sensor.speed.SpeedSensor.SpeedListener
import org.koin.core.component.KoinComponent

class StableSensorImpl(val callback: StableCallback, private val context: Context) :
    SensorControl, KoinComponent {
    private var cameraSensor: SpeedSensor? = null

    private var unstableCount = 0
    override fun stop() {
        cameraSensor?.stop()
        cameraSensor = null
    }

    override fun start() {
        unstableCount = 0
        cameraSensor = SpeedSensor.create(context)
        cameraSensor?.setListener(object : SpeedListener {
            override fun onStart() {
                Logger.logInfo(TAG, "onStable")
                unstableCount = 0
                stop()
                callback.onStable()
                start()
            }

            override fun onStop() {
                // Calls seen with counts 0 through 9 return early, so only the 11th onStop in a
                // row reaches onUnStable; onStart or any restart zeroes the count.
                if (unstableCount++ < UNSTABLE_THRESHOLD_LOW) return
                Logger.logInfo(TAG, "onUnStable")
                stop()
                unstableCount = 0
                callback.onUnStable()
                start()
            }
        })
        cameraSensor?.start()
        cameraSensor?.setSensitiveMode()
    }

    private companion object {
        const val TAG = "CameraXStableSensorImpl"
        const val UNSTABLE_THRESHOLD_LOW = 10
    }
}
