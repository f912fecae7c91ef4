/*
 * Takes still pictures on request and emits each as a decoded Bitmap Image through an RxJava
 * subject, keeping the Bitmap in BitmapUtil. start() makes a fresh serialized subject and switches
 * to continuous focus. capture() calls takePicture, and the raw and JPEG callbacks cancel focus
 * and publish the result. No preview buffer is queued and no preview callback is registered.
 */
package com.huawei.scanner.model.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.sound.SoundPoolPlayer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 *
 * Sweep Provider
 */
public class SweepPreviewProvider extends AbstractImageProvider implements ImageCapture {
    private static final String TAG = "Scan_SweepPreviewProvider";

    private CameraServiceImpl mCameraService;

    private Subject mSubject;

    /**
     * Allows only one picture in flight. It is set in capture() and cleared in jpegCallback or when
     * capture() fails.
     */
    private boolean mIsCapturing = false;

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Ignores the raw data and only stops focusing once that stage of the picture is
            // reached.
            mCameraService.cancelAutoFocus();
        }
    };

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(TAG, "onPictureTaken: ");
            // Decodes the whole JPEG into one Bitmap, which is kept in the security or the normal
            // BitmapUtil slot depending on the launcher flag.
            Bitmap mTakenBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (AppUtil.getIsSecurityLauncher()) {
                BitmapUtil.setBitmapSecurity(mTakenBitmap);
            } else {
                BitmapUtil.setBitmap(mTakenBitmap);
            }
            Image image = new Image(1, mTakenBitmap);
            mSubject.onNext(image);
            // Cleared after onNext returns, so a new capture() is accepted only after subscribers
            // have received this image.
            mIsCapturing = false;
            mCameraService.cancelAutoFocus();
        }
    };

    public SweepPreviewProvider(CameraServiceImpl cameraService) {
        this.mCameraService = cameraService;
    }

    @Override
    public void start() {
        mSubject = PublishSubject.create().toSerialized();
        mCameraService.setFocusContinuous();
    }

    @Override
    public void stop() {
        if (mSubject != null) {
            mSubject.onComplete();
        }
        // Clears the one-shot preview callback, then stops focusing and resets the focus mode to
        // auto.
        mCameraService.setOneShotPreviewCallback(null);
        mCameraService.cancelAutoFocus();
        mCameraService.setFocusAuto(null);
    }

    @Override
    public void capture(final Point focusPoint, final Camera.PictureCallback pictureCallback,
        boolean needDelay) {
        Log.d(TAG, "capture" + mIsCapturing);
        // Calls made while a picture is pending are dropped, not queued.
        if (!mIsCapturing) {
            mIsCapturing = true;
            try {
                mCameraService.takePicture(null, rawCallback, jpegCallback);
                SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
            } catch (Exception e) {
                Log.d(TAG, "capture: error");
                // Reset here so a failed takePicture does not block every later capture.
                mIsCapturing = false;
            }

        }
    }

    @Override
    public Observable<Image> provideImage() {
        return mSubject;
    }

    @Override
    public boolean isCapturing() {
        return this.mIsCapturing;
    }
}
