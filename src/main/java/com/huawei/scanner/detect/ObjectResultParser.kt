/*
 * Converts a list of detections into a HiAiOcrResult with one ImageItem per detection, built from
 * its position and category; isImageExist is true only for a non-empty list, and text choice is
 * switched off.
 */
package com.huawei.scanner.detect

import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.scanner.shopcommonmodule.bean.DetectionResult

internal class ObjectResultParser {

    fun parse(detectedResult: ArrayList<DetectionResult>): HiAiOcrResult {
        Logger.logInfo(TAG, "parse")
        val allImages = detectedResult.mapIndexed { index, detectionResult ->
            ImageItem(detectionResult.position, false, detectionResult.category, true)
        }.toTypedArray()
        val result = HiAiOcrResult(TAG)
        result.allImages = allImages
        result.isImageExist = !allImages.isEmpty()
        result.isChoiceText = false
        return result
    }

    companion object {
        private const val TAG = "ObjectDetectResultParser"
    }
}
