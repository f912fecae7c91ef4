package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.media.AudioAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import com.huawei.base.log.Logger

object VibrationManager {
    const val TAG = "VibrationManager"
    /**
     * Duration in milliseconds, the unit createOneShot expects.
     */
    const val VIBRATION_TIME: Long = 40

    // Strongest amplitude accepted by VibrationEffect.
    private const val VIBRATION_AMPLITUDE = 255
    /**
     * One-shot request flag. Set through setVibrate and cleared after each vibration made by
     * makeDeviceVibrationOneShot.
     */
    private var isVibrate: Boolean = false

    /**
     * Returns without vibrating on devices with no vibrator. The caller still clears its request
     * afterwards.
     */
    private fun makeDeviceVibration(context: Context, effect: VibrationEffect) {
        Logger.logDebug(TAG, "makeDeviceVibration.")
        // Get the Vibrator controller object of the system
        val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (!vibrator.hasVibrator()) {
            Logger.logDebug(TAG, "Device has  no vibrator. ")
            return
        }
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        Logger.logInfo(TAG, "Landmark Level Pre: Do shake, ${vibrator.hasAmplitudeControl()}")
        // Play the given effect with the notification audio attributes
        vibrator.vibrate(effect, audioAttributes)
    }

    /**
     * Creates a one-shot vibration of the given duration at full amplitude, only when a vibration
     * was requested through [setVibrate]; the request is cleared afterwards.
     */
    @JvmStatic
    fun makeDeviceVibrationOneShot(context: Context, time: Long) {
        if (!isVibrate) {
            Logger.logError(TAG, "makeDeviceVibrationOneShot isVibrate: $isVibrate")
            return
        }
        // createOneShot throws for a time of zero or less. In that case the flag is not cleared.
        Logger.logDebug(TAG, "start vibration. TIME: $time .AMPLITUDE:$VIBRATION_AMPLITUDE")
        // Create vibration objects at runtime
        val mVibrationEffect =
            VibrationEffect.createOneShot(time, VIBRATION_AMPLITUDE)
        makeDeviceVibration(context, mVibrationEffect)
        // Cleared after the call, so each further vibration needs another setVibrate(true).
        isVibrate = false
    }

    @JvmStatic
    fun setVibrate(isVibrate: Boolean) {
        this.isVibrate = isVibrate
    }
}
