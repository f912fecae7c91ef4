/*
 * Waits until the device is still and the camera is focused, then moves the preview type from 2 to
 * 1. startSensor resets the state, starts focusing and starts a speed sensor. When the sensor
 * reports stable, the sensor is released and the focus stream is observed on the main thread. The
 * camera reports focus through getFocusCallback, which records focusGot and also pushes an event
 * into the focus subject.
 */
package com.huawei.scanner.calorie2

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.camera.FocusCallback
import com.huawei.scanner.sensor.speed.SpeedSensor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class PreviewSensorAssistant(private val previewProvider: PreviewStateProvider) {
    private var stableSubscription: Disposable? = null
    /**
     * A BehaviorSubject replays its latest event to a new subscriber, so the subscription made on
     * stability sees the current focus state at once.
     */
    private val focusSubject = BehaviorSubject.create<String>()
    private var focusGot = false
    private var sensor: SpeedSensor? = null
    private val focusCallback: FocusCallback = object : FocusCallback {
        override fun onFocusGot() {
            Logger.logInfo(TAG, "performance onFocusCallback: focus got.")
            focusSubject.onNext("focus_got")
            // This stays true after a later focus loss, so focus reached before stability still
            // counts.
            focusGot = true
        }

        override fun onFocusLost() {
            Logger.logInfo(TAG, "performance onFocusCallback: focus lost.")
            focusSubject.onNext("focus_lost")
        }
    }

    fun getFocusCallback() : FocusCallback {
        return focusCallback
    }

    fun getFocusSubject(): BehaviorSubject<String> {
        return focusSubject
    }

    fun onFocusLost() {
        focusSubject.onNext("focus_lost")
    }

    /**
     * 切换预览状态
     *
     * @return 是否切换成功
     */
    private fun switchToFocusing(): Boolean {
        if (previewProvider.getPreviewType() == 2) {
            previewProvider.setPreviewType(1)
            return true
        }
        return false
    }

    /**
     * 当传感器稳定时
     */
    private fun onSensorStable(assistant: PreviewSensorAssistant) {
        Logger.logInfo(TAG, "performance onStable...")
        assistant.releaseSensor()
        // If switchToFocusing fails because the type is not 2, the subscription is kept and tries
        // again on each later focus event.
        assistant.stableSubscription = assistant.focusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { s ->
            if ("focus_got" != s && !assistant.focusGot) {
                Logger.logInfo(TAG, "stabled but lost focus, waiting for focus.")
            } else {
                if (assistant.focusGot) {
                    Logger.logInfo(TAG, "already focused before stabled.")
                }
                Logger.logInfo(TAG, "stabled and now focused.")
                if (assistant.switchToFocusing()) {
                    assistant.stableSubscription?.dispose()
                    assistant.focusGot = false
                }
            }
        }
    }

    fun startSensor() {
        Logger.logInfo(TAG, "startSensor")
        // Drops any subscription left from a previous run before a new sensor is created.
        stableSubscription?.dispose()
        sensor = SpeedSensor.create(BaseAppUtil.getAppContext())
        sensor?.setListener { onSensorStable(this) }
        focusGot = false
        // Pushes focus_lost so the subject cannot replay a focus_got left over from an earlier
        // run.
        onFocusLost()
        previewProvider.cameraApi.startFocus()
        sensor?.start()
        sensor?.setSensitiveMode()
    }

    fun releaseSensor() {
        Logger.logInfo(TAG, "releaseSensor...")
        stableSubscription?.dispose()
        sensor?.stop()
    }

    companion object {
        private const val TAG = "PreviewSensorAssistant"
    }
}
