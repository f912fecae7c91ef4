// Stand-in for one label of the HiAI label detection result.
package com.huawei.hiai.vision.visionkit.image.detector;

public class LabelContent {
    private int labelId;
    private float probability;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public float getProbability() {
        return probability;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }
}
