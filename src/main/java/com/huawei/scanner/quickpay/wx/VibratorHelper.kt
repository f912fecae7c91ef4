/*
 * Plays named system haptic patterns through a VibratorEx injected by Koin: one method plays a
 * failure pattern and the other a notice pattern. The vibrator is resolved on first use.
 */
package com.huawei.scanner.quickpay.wx

import com.huawei.android.os.VibratorEx
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 震动工具类
 * @suppress
 */
class VibratorHelper : KoinComponent {

    private val vibrator: VibratorEx by inject()

    fun playFailVibration() {
        vibrator.setHwVibrator("haptic.common.fail_pattern2")
    }

    fun playNoticeVibration() {
        vibrator.setHwVibrator("haptic.common.notice2")
    }
}
