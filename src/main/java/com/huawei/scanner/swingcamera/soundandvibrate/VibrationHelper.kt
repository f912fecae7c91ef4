/*
 * Triggers a notice vibration through the VibratorEx held in a lateinit field.
 */
package com.huawei.scanner.swingcamera.soundandvibrate

import com.huawei.android.os.VibratorEx
import org.koin.core.component.KoinComponent

/** 震动工具 */
class VibrationHelper : KoinComponent {
    /**
     * Must be assigned before playNoticeVibration runs, or the access throws.
     */
    lateinit var vibratorEx: VibratorEx

    /**
     * 播放通知消息的用途震动
     */
    fun playNoticeVibration() {
        vibratorEx.setHwVibrator("haptic.common.notice2")
    }
}
