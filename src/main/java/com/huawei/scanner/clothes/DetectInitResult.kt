/*
 * Init outcome. Fail says whether the vision base failed, or else carries the detector's prepare
 * code.
 */
package com.huawei.scanner.clothes

sealed class DetectInitResult {
    class Success : DetectInitResult()

    data class Fail(
        val isVisionBaseInitFail: Boolean,
        val multiClothingDetectorErrorCode: Int?
    ) : DetectInitResult()
}
