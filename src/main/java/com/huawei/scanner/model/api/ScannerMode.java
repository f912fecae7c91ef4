/*
 * One scanner mode's lifecycle: start it with one or two image providers, scan, capture pictures,
 * run or stop its flow, and report its ModeInfo.
 */
package com.huawei.scanner.model.api;

import android.hardware.Camera;

import com.huawei.scanner.model.mode.ModeInfo;

public interface ScannerMode {
    void capture(Camera.PictureCallback pictureCallback);

    ModeInfo getModeInfo();

    void scan(ImageProvider imageProvider);

    void start(AbstractImageProvider imageProvider, AbstractImageProvider subImageProvider);

    void start(ImageProvider imageProvider);

    void startFlow();

    void stop();

    void stopFlow();
}
