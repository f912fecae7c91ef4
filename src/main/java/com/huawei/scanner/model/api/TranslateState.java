/*
 * A translation state that starts from an image provider, captures at a point and runs or stops
 * its flow.
 */
package com.huawei.scanner.model.api;

import android.graphics.Point;
import android.hardware.Camera;

public interface TranslateState {
    void capture(Point point, Camera.PictureCallback pictureCallback, boolean isRealTime);

    void start(ImageProvider imageProvider);

    void startFlow();

    void stop();

    void stopFlow();
}
