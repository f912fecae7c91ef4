/*
 * Runs label detection through an ObjectDetector taken from Koin, calls its cloud label method
 * with the image and the Label to fill, and returns the integer that method gives back.
 */
package com.huawei.scanner.labeldetector

import com.huawei.base.log.Logger
import com.huawei.hiai.objectdetectsdk.ObjectDetector
import com.huawei.hiai.vision.common.VisionCallback
import com.huawei.hiai.vision.common.VisionImage
import com.huawei.hiai.vision.visionkit.image.detector.Label
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CloudLabelDetector : LabelDetector, KoinComponent {

    /**
     * Koin's inject is lazy, so ObjectDetector is resolved on the first detect call and a binding
     * must exist by then.
     */
    private val detector: ObjectDetector by inject()

    override fun detect(
        image: VisionImage,
        labelResult: Label,
        callback: VisionCallback<Label>?
    ): Int {
        Logger.logInfo("CloudLabelDetector", "detect")
        return detector.labelDetectCloud(image, labelResult)
    }

}
