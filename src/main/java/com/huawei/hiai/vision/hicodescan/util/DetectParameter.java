/*
 * Holds mutable detection settings with defaults of work mode 1, detect count 0, multi-code mode 1
 * and continue true. They can be reached through the public fields or through the accessors.
 */
package com.huawei.hiai.vision.hicodescan.util;

/**
 * Inference parameter configuration
 */
public class DetectParameter {
    public int workMode = 1;
    public int detectCount = 0;
    public int multiCodeMode = 1;
    public boolean isContinue = true;

    public boolean getContinue() {
        return isContinue;
    }


    public int getDetectCount() {
        return detectCount;
    }

    public int getMultiCodeMode() {
        return multiCodeMode;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public void setDetectCount(int detectCount) {
        this.detectCount = detectCount;
    }

    public void setMultiCodeMode(int multiCodeMode) {
        this.multiCodeMode = multiCodeMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }
}
