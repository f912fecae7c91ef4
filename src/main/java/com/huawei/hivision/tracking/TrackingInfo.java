package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.ocr.OcrImage;

/**
 * The tracking information.
 */
public class TrackingInfo {

    /**
     * Plain mutable pair. The constructor and setters accept any values, including null.
     */
    private FrameInfo frameInfo;

    private OcrImage ocrImage;

    public TrackingInfo(FrameInfo frameInfo, OcrImage ocrImage) {
        this.frameInfo = frameInfo;
        this.ocrImage = ocrImage;
    }

    /**
     * Getter frameInfo.
     *
     * @return frame info
     */
    public FrameInfo getFrameInfo() {
        return this.frameInfo;
    }

    /**
     * Getter ocrImage.
     *
     * @return ocr image
     */
    public OcrImage getOcrImage() {
        return this.ocrImage;
    }

    /**
     * Setter frameInfo.
     *
     * @param frameInfo frame info
     */
    public void setFrameInfo(FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    /**
     * Setter ocrImage.
     *
     * @param ocrImage ocr image
     */
    public void setOcrImage(OcrImage ocrImage) {
        this.ocrImage = ocrImage;
    }
}
