package com.huawei.hivision;

import org.opencv.core.Mat;

/**
 * The callback for providing new rgb image
 */
public interface RgbImageReady {
    /**
     * Callback to transfer rect rgb image
     *
     * @param rgbImage rgb image
     * @param grayImage gray image
     * @param orientation image's orientation
     */
    void onRgbImageReady(Mat rgbImage, Mat grayImage, Orientation orientation);
}
