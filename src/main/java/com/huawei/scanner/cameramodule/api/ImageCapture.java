/*
 * Declares a capture contract with start and stop, plus three callback interfaces. One receives a
 * finished Bitmap, one receives each frame as a BitmapHolder with its rotation and sensor id, and
 * one is told when capture starts and stops.
 */
package com.huawei.scanner.cameramodule.api;

import android.graphics.Bitmap;

import com.huawei.scanner.bytepool.BitmapHolder;

/**
 * 图像捕获接口定义
 *
 */
public interface ImageCapture {

    /**
     * 图片拍摄回调接口
     *
     */
    interface PictureCallback {
        void onPictureToken(Bitmap bitmap);
    }

    /**
     * 拍摄帧回调接口
     *
     */
    interface FrameListener {
        void onFrame(BitmapHolder imageFrame, int rotation, int sensorId);
    }

    /**
     * 拍摄监听接口
     *
     */
    interface CaptureListener {
        void onCaptureStart();

        void onCaptureStop();
    }

    /**
     * 开始拍摄
     */
    void start();

    /**
     * 停止拍摄
     */
    void stop();
}
