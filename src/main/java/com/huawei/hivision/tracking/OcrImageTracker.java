package com.huawei.hivision.tracking;

import com.huawei.hivision.ocr.OcrImage;

/**
 * Interface for checking if the image can be recycled.
 */
public interface OcrImageTracker {

    /**
     * Checks if the image can be recycled.
     *
     * @param image
     *            an image
     * @return true, it can be recycled immediately, otherwise false
     */
    boolean canRelease(OcrImage image);

    /**
     * Checks manually if the image can be recycled.
     *
     * @param image
     *            an image
     * @return true, it can be recycled immediately, otherwise false
     */
    boolean canReleaseHalfSize(OcrImage image);

}
