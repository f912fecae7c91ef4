/*
 * Forwards preview and parameter calls to a CameraService. startPreview opens the camera when it
 * is not yet open and otherwise starts the preview. Only keys of category 1 reach the service;
 * other categories are ignored on set and yield null on get.
 */
package com.huawei.scanner.presenter;

import android.graphics.SurfaceTexture;

import com.huawei.scanner.model.api.CameraService;
import com.huawei.scanner.model.api.ParameterKey;
import com.huawei.scanner.model.camera.CameraServiceImpl;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.base.log.Logger;

import java.util.List;

public class CameraPresenterImpl implements CameraPresenter{
    private static final String TAG = "Scan_CameraPresenterImpl";

    private CameraService mCameraService;

    /**
     * The RxBus argument is accepted but not stored.
     */
    public CameraPresenterImpl(CameraServiceImpl cameraService, RxBus rxBus) {
        mCameraService = cameraService;
    }

    @Override
    public void startPreview() {
        if (mCameraService.isCameraOpened()) {
            Logger.d(TAG, "startPreview with camera open");
            mCameraService.startPreview();
        } else {
            Logger.d(TAG, "open: ");
            mCameraService.open();
        }
    }

    @Override
    public void release() {
        mCameraService.release();
    }

    @Override
    public <T> boolean setParameter(ParameterKey<T> key, T value) {
        // category 1: camera parameters
        if (1 == key.getCategory()) {
            mCameraService.setParameter(key, value);
        }
        // Reports true for every key, including those whose category was not forwarded.
        return true;
    }

    @Override
    public <T> T getParameterValue(ParameterKey<T> key) {
        if (1 == key.getCategory()) {
            // Unchecked cast: the service's value is trusted to match the key's type parameter.
            return (T) mCameraService.getParameterValue(key);
        }
        return null;
    }

    @Override
    public <T> List<T> getParameterSupports(ParameterKey<T> key) {
        if (1 == key.getCategory()) {
            return (List<T>) mCameraService.getParameterSupports(key);
        }
        return null;
    }

    /**
     * Hands the preview's SurfaceTexture to the service.
     */
    public void setPreviewSurface(SurfaceTexture surfaceTexture) {
        mCameraService.onSurfaceAvailable(surfaceTexture);
    }
}
