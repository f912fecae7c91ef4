/*
 * Contract for object detection on a bitmap: given a mode name, a ClothesDetect instance and a log
 * flag, return the list of detection results.
 */
package com.huawei.scanner.detection

import android.graphics.Bitmap
import com.huawei.scanner.clothes.ClothesDetect
import com.huawei.scanner.shopcommonmodule.bean.DetectionResult

interface ModeDetector {
    fun detect(
        modeName: String,
        objectDetector: ClothesDetect,
        bitmap: Bitmap,
        printLog: Boolean
    ): ArrayList<DetectionResult>
}
