/*
 * Takes still pictures for translation and emits each as a decoded Bitmap Image, built with 10000
 * as its first argument, through an RxJava subject. start() creates the subject, hands it to
 * SubjectUtil and turns on continuous focus. capture() calls takePicture, and the JPEG callback
 * stores the bitmap, emits the image and unlocks. stop() only resets focus and leaves the subject
 * open.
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
import com.huawei.scanner.util.SubjectUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.sound.SoundPoolPlayer;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 *
 * Translate-Capture Provider
 */
public class TranslateCaptureProvider extends AbstractImageProvider implements ImageCapture {
    private static final String TAG = "Scan_TranslateCaptureProvider";

    private Subject mSubject;

    private CameraServiceImpl mCameraService;

    /**
     * Allows only one picture in flight. It is set in capture() and cleared in
     * jpegPictureCallback, or in capture() when taking the picture throws.
     */
    private boolean mIsCapturing = false;

    private Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] jpegData, Camera camera) {
            // Decodes the JPEG into one Bitmap and keeps it in the security or normal BitmapUtil
            // slot according to the launcher flag.
            Bitmap mTakenBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            if (AppUtil.getIsSecurityLauncher()) {
                BitmapUtil.setBitmapSecurity(mTakenBitmap);
            } else {
                BitmapUtil.setBitmap(mTakenBitmap);
            }
            Image image = new Image(10000, mTakenBitmap);
            Logger.d(TAG, "onPictureTaken: " + image);
            mSubject.onNext(image);
            // Cleared only after onNext returns, so isCapturing() reports true while subscribers
            // handle the image.
            mIsCapturing = false;
            mCameraService.cancelAutoFocus();
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Ignores the raw data and only stops focusing once that stage of the picture is
            // reached.
            mCameraService.cancelAutoFocus();
        }
    };

    public TranslateCaptureProvider(CameraServiceImpl cameraService) {
        this.mCameraService = cameraService;
    }

    @Override
    public void start() {
        mSubject = PublishSubject.create().toSerialized();
        // Picks the security or normal SubjectUtil slot with the same launcher check that the JPEG
        // callback uses for BitmapUtil.
        if (AppUtil.getIsSecurityLauncher()) {
            SubjectUtil.setSecuritySubject(mSubject);
        } else {
            SubjectUtil.setSubject(mSubject);
        }
        mCameraService.setFocusContinuous();
    }

    @Override
    public void stop() {
        // Resets focus only; the subject is neither completed nor cleared.
        mCameraService.cancelAutoFocus();
        mCameraService.setFocusAuto(null);
    }

    @Override
    public void capture(final Point focusPoint, final Camera.PictureCallback pictureCallback,
        boolean needDelay) {
        Logger.d(TAG, "capture");
        // Repeat calls while a picture is pending are ignored, and the flag is restored if
        // takePicture throws so that capture stays possible.
        if (!mIsCapturing) {
            mIsCapturing = true;
            try {
                mCameraService.takePicture(null, rawCallback, jpegPictureCallback);
                SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
            } catch (Exception e) {
                Logger.d(TAG, "capture: error");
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
