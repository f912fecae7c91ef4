// Stand-in for the HiAI multi-object clothing detector: the engine is not available, so prepare fails and detection finds nothing.
package com.huawei.hiai;

import android.content.Context;
import android.graphics.Rect;

import com.huawei.hiai.vision.VisionImage;

import java.util.ArrayList;
import java.util.List;

public class MultiClothingDetector {
    /** Result code of prepare: the engine is not available. */
    public static final int ENGINE_UNAVAILABLE = -1;

    private int cloudFlag;

    public MultiClothingDetector(Context context) {
    }

    public void setCloudFlag(int cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    public int prepare() {
        return ENGINE_UNAVAILABLE;
    }

    /** Always empty. */
    public List<DetectionResult> detect(VisionImage image, boolean isCloud) {
        return new ArrayList<>();
    }

    public void release() {
    }

    /** One detected object. */
    public static class DetectionResult {
        private String category = "";
        private float confidence;
        private Rect position = new Rect();

        public String getCategory() {
            return category;
        }

        public float getConfidence() {
            return confidence;
        }

        public Rect getPosition() {
            return position;
        }
    }
}
