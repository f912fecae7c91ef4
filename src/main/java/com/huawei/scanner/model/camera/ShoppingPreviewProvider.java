/*
 * Takes full still pictures on request and emits each as a decoded Bitmap Image through an RxJava
 * subject, also storing and saving it through BitmapUtil. start() makes a fresh subject, switches
 * to continuous focus and queues one preview buffer. capture() starts takePicture, and its raw and
 * JPEG callbacks finish the job. mIsCapturing blocks a second picture while one is in flight.
 */
package com.huawei.scanner.model.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;

import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.sound.SoundPoolPlayer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 *
 * Shopping Provider
 */
public class ShoppingPreviewProvider extends AbstractImageProvider implements ImageCapture {
    private static final String TAG = "Scan_ShoppingPreviewProvider";

    private CameraServiceImpl mCameraService;

    private Subject mSubject;

    private byte[] mPreviewBuffer;

    /**
     * True from capture() until jpegCallback runs, or until takePicture throws; isCapturing()
     * exposes it.
     */
    private boolean mIsCapturing = false;

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Logger.d(TAG, "rawCallback");
            // Cancels focus as soon as the raw stage is reached, before the JPEG arrives.
            mCameraService.cancelAutoFocus();
        }
    };

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Logger.d(TAG, "onPictureTaken");
            // Decodes the whole JPEG into one Bitmap, and the security-launcher flag decides which
            // BitmapUtil slot keeps it.
            Bitmap mTakenBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (AppUtil.getIsSecurityLauncher()) {
                BitmapUtil.setBitmapSecurity(mTakenBitmap);
            } else {
                BitmapUtil.setBitmap(mTakenBitmap);
            }
            BitmapUtil.saveToFile(mTakenBitmap);
            Image image = new Image(1, mTakenBitmap);
            mSubject.onNext(image);
            // Cleared only after onNext returns, so isCapturing() stays true while subscribers
            // receive the image.
            mIsCapturing = false;
            mCameraService.cancelAutoFocus();
        }
    };

    public ShoppingPreviewProvider(CameraServiceImpl cameraService) {
        mCameraService = cameraService;
    }

    @Override
    public void start() {
        Logger.d(TAG, "start");
        mSubject = PublishSubject.create().toSerialized();
        mCameraService.setFocusContinuous();
        mIsCapturing = false;
        if (mPreviewBuffer == null) {
            Camera.Size previewSizeTemp = mCameraService.getPreviewSize();
            // Allocated once at 1.5 bytes per pixel of the first preview size; for example,
            // 1280x720 gives 1382400 bytes.
            mPreviewBuffer = new byte[previewSizeTemp.height * previewSizeTemp.width * 3 / 2];
        }
        mCameraService.addCallbackBuffer(mPreviewBuffer);
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop");
        if (mSubject != null) {
            mSubject.onComplete();
        }

        // 释放Camera包含的bufferedCallback、oneshotCallback以及预览回调函数，在此仅需释放预览回调函数即可
        mCameraService.setPreviewCallback(null);
        mCameraService.cancelAutoFocus();
    }

    @Override
    public void capture(final Point focusPoint, final Camera.PictureCallback pictureCallback,
        boolean needDelay) {
        Logger.d(TAG, "capture:" + mIsCapturing);
        // A second call while a picture is pending is ignored rather than queued.
        if (!mIsCapturing) {
            mIsCapturing = true;
            try {
                mCameraService.takePicture(null, rawCallback, jpegCallback);
                // The sound plays only once takePicture has returned without throwing.
                SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
            } catch (Exception e) {
                Logger.d(TAG, "capture: error");
                mIsCapturing = false;
            }

        }
    }

    @Override
    public Observable<Image> provideImage() {
        // Null before the first start(), and each start() replaces it, so subscribers must fetch
        // it again after a restart.
        return mSubject;
    }

    @Override
    public boolean isCapturing() {
        return this.mIsCapturing;
    }
}
