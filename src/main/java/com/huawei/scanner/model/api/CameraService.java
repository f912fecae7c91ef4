/*
 * Contract for driving a camera: open it, bind a preview surface, start preview, tune it through
 * ParameterKey entries, and release it.
 */
package com.huawei.scanner.model.api;

import android.graphics.SurfaceTexture;

import java.util.List;

public interface CameraService {

    void open();

    void release();

    void startPreview();

    boolean isCameraOpened();

    <T> void setParameter(ParameterKey key, T t);

    String getParameterValue(ParameterKey key);

    List<String> getParameterSupports(ParameterKey key);

    void onSurfaceAvailable(SurfaceTexture surfaceTexture);
}
