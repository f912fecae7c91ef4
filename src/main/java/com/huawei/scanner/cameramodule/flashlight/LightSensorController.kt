/*
 * Turns the platform light sensor into a filtered stream of lux values for one callback.
 * registerListener picks either the standard light sensor or the fold-screen sensor type,
 * registers an internal SensorEventListener at normal delay and stores the callback;
 * unregisterListener detaches it. A reading passes only when it is the first after a registration
 * or differs from the last delivered value by at least 5 lux.
 */
package com.huawei.scanner.cameramodule.flashlight

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

class LightSensorController(private val context: Context) : KoinComponent {
    private lateinit var sensorManager: SensorManager
    private var lightSensor: Sensor? = null
    private var foldLightSensor: Sensor? = null
    private var lastLux = 0F
    /**
     * Set back to true on each registerListener, so a fresh registration reports the current light
     * level at once.
     */
    private var awaitingFirstReading = true
    private var listener: ((Float) -> Unit)? = null

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event?.sensor?.type == Sensor.TYPE_LIGHT || event?.sensor?.type == ORIGINAL_TYPE_LIGHT) {
                val lux = event.values[0]
                // lastLux only moves when a reading is delivered, so slow drift adds up. From 0,
                // readings of 3 and 4.9 are dropped and 5 is delivered. The first reading after
                // each registration is always delivered.
                if (awaitingFirstReading || !isSmallChange(lux)) {
                    awaitingFirstReading = false
                    listener?.invoke(lux)
                    lastLux = lux
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // no op
        }
    }

    /**
     * Both bounds are strict: with lastLux 20, a reading of 15 or 25 counts as a change and 16
     * does not.
     */
    private fun isSmallChange(lux: Float) =
        lux - lastLux < 5.0F && lux - lastLux > -5.0F

    /**
     * The fold sensor is chosen only on a foldable device that has it, and only when
     * isSpecialDevice and isMainScreenForContext agree; when one is true and the other false, the
     * standard sensor is used.
     */
    private fun shouldUseFoldSensor() = (foldLightSensor != null) &&
            BaseAppUtil.isFoldableDevice() &&
            !(BaseAppUtil.isSpecialDevice() xor BaseAppUtil.isMainScreenForContext(context))

    /**
     * Register listener
     *
     * [listener] lux and callback
     */
    fun registerListener(listener: (Float) -> Unit) {
        Logger.logInfo(TAG, "register light sensor")
        // The sensor manager and both sensors are looked up again on each registration.
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        foldLightSensor = sensorManager.getDefaultSensor(ORIGINAL_TYPE_LIGHT)
        awaitingFirstReading = true
        if (shouldUseFoldSensor()) {
            Logger.logInfo(TAG, "register foldLightSensor")
            sensorManager.registerListener(
                sensorListener,
                foldLightSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } else {
            Logger.logInfo(TAG, "register mainLightSensor")
            sensorManager.registerListener(
                sensorListener,
                lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        this.listener = listener
    }


    /**
     * Unregister listener
     *
     */
    fun unregisterListener() {
        Logger.logInfo(TAG, "unregister light sensor")
        // Detaches the listener from every sensor it was registered on; lastLux is kept, but the
        // next registration delivers its first reading regardless.
        sensorManager.unregisterListener(sensorListener)
    }

    companion object {
        private const val TAG = "LightSensorController"

        // 折叠屏副屏的光线传感器类型
        private const val ORIGINAL_TYPE_LIGHT = 65568
    }
}
