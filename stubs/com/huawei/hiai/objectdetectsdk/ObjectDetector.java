// Stand-in for the HiAI object/label detector: the engine is not available, so detection answers "unavailable" and the label stays empty.
package com.huawei.hiai.objectdetectsdk;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.image.detector.Label;

public class ObjectDetector {
    /** Result code of every detection: the engine is not available. */
    public static final int ENGINE_UNAVAILABLE = -1;

    public ObjectDetector(Context context) {
    }

    public int labelDetectCloud(VisionImage image, Label result) {
        return ENGINE_UNAVAILABLE;
    }
}
