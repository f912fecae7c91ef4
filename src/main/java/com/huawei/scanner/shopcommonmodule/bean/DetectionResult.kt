package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect

/**
 * Class to hold detection result
 */
class DetectionResult {
    /**
     * Defaults stand for no detection: zero confidence, an empty Rect and a blank category.
     */
    var confidence = 0F
    var position = Rect()
    var category = ""
}
