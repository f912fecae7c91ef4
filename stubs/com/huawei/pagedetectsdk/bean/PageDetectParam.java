// Stand-in for the page-detect SDK request parameters: holds what the caller sets.
package com.huawei.pagedetectsdk.bean;

public class PageDetectParam {
    private boolean isOcrSuccess;
    private boolean isRoiDetectSuccess;

    public boolean isOcrSuccess() {
        return isOcrSuccess;
    }

    public void setOcrSuccess(boolean ocrSuccess) {
        isOcrSuccess = ocrSuccess;
    }

    public boolean isRoiDetectSuccess() {
        return isRoiDetectSuccess;
    }

    public void setRoiDetectSuccess(boolean roiDetectSuccess) {
        isRoiDetectSuccess = roiDetectSuccess;
    }
}
