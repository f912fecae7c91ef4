/*
 * Streams camera preview frames as Image values through an RxJava subject while keeping autofocus
 * running in a loop. start() makes a fresh subject, sizes one reusable frame buffer, registers the
 * buffered preview callback and begins focusing. stop() completes the subject and tears the
 * callback and focus loop down. A frame is delivered only while the buffer is queued, and start()
 * and each capture() call queue it.
 */
package com.huawei.scanner.model.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.base.log.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 *
 * Real-Time Provider
 */
public class PreviewProvider extends AbstractImageProvider implements ImageCapture {
    private static final String TAG = "Scan_PreviewProvider";

    private CameraServiceImpl mCameraService;

    private Subject mSubject;

    /**
     * Set before each autoFocus request and cleared by its completion, so one completion schedules
     * at most one follow-up.
     */
    private boolean mNeedHandlerAFCallback = false;

    private byte[] mPreviewBuffer;

    private Handler mHandler;

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null) {
                Logger.d(TAG, "onPreviewFrame: data is null");
            } else {
                Camera.Size previewSizeTemp = mCameraService.getPreviewSize();
                mSubject.onNext(new Image(1,
                    data, previewSizeTemp.width, previewSizeTemp.height));
            }
        }
    };

    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (mNeedHandlerAFCallback) {
                mNeedHandlerAFCallback = false;
                // Half a second after focus finishes, message 1 asks for focus again, and this
                // loop runs until stop() clears pending messages.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    public PreviewProvider(CameraServiceImpl cameraService) {
        mCameraService = cameraService;
        // A no-argument Handler uses the constructing thread's Looper, so the provider must be
        // built on a Looper thread and handles messages there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Drops any queued repeat of message 1, so overlapping triggers from
                        // start() and the focus callback collapse into one autoFocus call.
                        mHandler.removeCallbacksAndMessages(null);
                        mNeedHandlerAFCallback = true;
                        mCameraService.autoFocus(mAutoFocusCallback);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public Observable<Image> provideImage() {
        return mSubject;
    }

    @Override
    public void start() {
        mSubject = PublishSubject.create().toSerialized();
        mCameraService.setFocusAuto(null);
        if (mPreviewBuffer == null) {
            Camera.Size previewSizeTemp = mCameraService.getPreviewSize();
            // The buffer is sized once at the first start at 1.5 bytes per pixel and reused
            // afterwards; for example, 640x480 gives 640*480*3/2 = 460800 bytes.
            mPreviewBuffer = new byte[previewSizeTemp.height * previewSizeTemp.width * 3 / 2];
        }
        mCameraService.addCallbackBuffer(mPreviewBuffer);
        // Set mPreviewCallback
        mCameraService.setPreviewCallbackWithBuffer(mPreviewCallback);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void stop() {
        if (mSubject != null) {
            mSubject.onComplete();
        }
        // Clear the preview callback
        mCameraService.setPreviewCallback(null);
        mHandler.removeCallbacksAndMessages(null);
        mCameraService.cancelAutoFocus();
    }

    @Override
    public void capture(final Point focusPoint, final Camera.PictureCallback pictureCallback,
        boolean needDelay) {
        // Requeues the single buffer so the camera delivers one more frame; the focus point,
        // picture callback and delay flag are not used.
        mCameraService.addCallbackBuffer(mPreviewBuffer);
    }
}
