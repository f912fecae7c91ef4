/*
 * Takes a picture at a given point for a camera callback, in real time or not; start and stop
 * bracket its work.
 */
package com.huawei.scanner.model.api;

import android.graphics.Point;
import android.hardware.Camera;

public interface ImageCapture {

    void capture(Point point, Camera.PictureCallback callback, boolean isRealTime);

    void start();

    void stop();
}
