package com.huawei.hitouch.ocrmodule

import org.koin.core.component.KoinComponent

/**
 * Uses HiAiDefaultChecker until defineChecker replaces it.
 */
class OcrConfig: KoinComponent {
    private var hiaiChecker: HiAiSupportChecker = HiAiDefaultChecker()
    fun defineChecker(hiAiSupportChecker: HiAiSupportChecker) {
        hiaiChecker = hiAiSupportChecker
    }

    fun isHiAiSupport(): Boolean {
        return hiaiChecker.isHiAiSupport()
    }

    companion object {
        private const val TAG = "OcrConfig"
    }
}
