/*
 * Defines label detection: it takes a VisionImage, a Label to receive results and an optional
 * callback, and returns an integer code.
 */
package com.huawei.scanner.labeldetector

import com.huawei.hiai.vision.common.VisionCallback
import com.huawei.hiai.vision.common.VisionImage
import com.huawei.hiai.vision.visionkit.image.detector.Label

interface LabelDetector {

    fun detect(
        image: VisionImage,
        labelResult: Label,
        callback: VisionCallback<Label>?
    ): Int
}
