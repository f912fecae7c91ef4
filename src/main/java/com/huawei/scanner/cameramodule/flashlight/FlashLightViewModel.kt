/*
 * Holds one fragment's flash state: whether the flash is on, whether ambient light is dark enough
 * to offer it, and an availability flag. The fragment feeds it sensor readings and taps and
 * observes both LiveData values. Each toggle is also reported with the current mode name.
 */
package com.huawei.scanner.cameramodule.flashlight

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.base.log.Logger
import com.huawei.scanner.cameramodule.report.FlashStatusReporter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Flash light view model
 *
 */
class FlashLightViewModel : ViewModel(), KoinComponent {
    private val settings: FlashStatusReporter by inject()

    val flashOn = MutableLiveData(false)
    val luxBelowThreshold = MutableLiveData(false)

    /**
     * 是否可用
     */
    private var flashAvailable = true

    /**
     * Reset
     *
     */
    fun reset() {
        flashOn.value = false
        luxBelowThreshold.value = false
    }

    /**
     * 闪光灯是否可用
     *
     * @return [Boolean]
     */
    fun isFlashAvailable(): Boolean {
        return flashAvailable
    }

    /**
     * 设置闪光灯是否可用的标志
     *
     * [available] 是否可用
     */
    fun setFlashAvailable(available: Boolean) {
        flashAvailable = available
    }

    /**
     * On lux changed
     *
     * [lux] lux value
     */
    fun onLuxChanged(lux: Float) {
        Logger.logInfo(
            TAG,
            "onLuxChanged lux: $lux"
        )
        // Inclusive: 20.0 gives true and 20.1 gives false.
        luxBelowThreshold.value = lux <= 20.0F
    }

    /**
     * Toggle flash state
     *
     */
    fun toggleFlash() {
        val flashOnValue = flashOn.value
        Logger.logInfo(
            TAG, "currentFlashStatus: $flashOnValue"
        )
        // A null value ends as false instead of flipping; true becomes false, and the report below
        // then sends 0.
        flashOn.value = flashOnValue?.let { !it } ?: false
        val flashOnStatus = if (flashOn.value == true) {
            2
        } else {
            0
        }
        settings.reportFlashStatus(flashOnStatus, ModeNameManager.getCurrentModeName())
        Logger.logInfo(
            TAG, "isFlashLightSelected: ${flashOn.value}"
        )
    }

    companion object {
        private const val TAG = "FlashLightViewModel"
    }
}
