/*
 * Passes each detect call unchanged to a CloudLabelDetector that it creates itself. Callers depend
 * only on the LabelDetector interface while the cloud path stays fixed here.
 */
package com.huawei.scanner.labeldetector

import com.huawei.hiai.vision.common.VisionCallback
import com.huawei.hiai.vision.common.VisionImage
import com.huawei.hiai.vision.visionkit.image.detector.Label

class LabelDetectorDelegate : LabelDetector {

    private val detector: LabelDetector = CloudLabelDetector()

    override fun detect(
        image: VisionImage,
        labelResult: Label,
        callback: VisionCallback<Label>?
    ): Int {
        return detector.detect(image, labelResult, callback)
    }
}
