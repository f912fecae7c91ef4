/*
 * Runs object detection by storing the given ClothesDetect and choosing a detection function from
 * the mode name. Every branch, including unknown names, binds detectObjects, so the result is that
 * method's output for the bitmap and log flag.
 */
package com.huawei.scanner.detection

import android.graphics.Bitmap
import com.huawei.scanner.clothes.ClothesDetect
import com.huawei.scanner.shopcommonmodule.bean.DetectionResult
import org.koin.core.component.KoinComponent

abstract class ScanModeDetector : ModeDetector, KoinComponent {

    /**
     * Starts as a function returning an empty list; detect rebinds it before each call.
     */
    private var detectFunction: (Bitmap, Boolean) -> ArrayList<DetectionResult> = { _, _ -> arrayListOf() }

    /**
     * Assigned on each detect call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var objectDetector: ClothesDetect

    override fun detect(
        modeName: String,
        objectDetector: ClothesDetect,
        bitmap: Bitmap,
        printLog: Boolean
    ): ArrayList<DetectionResult> {
        this.objectDetector = objectDetector
        detectFunction = when (modeName) {
            "normal" -> objectDetector::detectObjects
            "shopping" -> objectDetector::detectObjects
            "text" -> objectDetector::detectObjects
            "calorie" -> objectDetector::detectObjects
            else -> objectDetector::detectObjects
        }
        return detectFunction(bitmap, printLog)
    }
}
