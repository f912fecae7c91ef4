/*
 * Feeds preview frames for live translation as Image values carrying the display orientation, one
 * frame per queued buffer. start() creates a serialized subject, turns on continuous focus and
 * queues the single reusable buffer with the buffered preview callback. Each delivered frame uses
 * up the buffer, and capture() puts it back through mHandler, optionally after a configured delay.
 * stop() completes the subject and removes the callback and focus.
 */
package com.huawei.scanner.model.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.huawei.scanner.model.api.AbstractImageProvider;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.ImageCapture;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 *
 * Translate Real-Time Provider
 */
public class TranslateRealTimeProvider extends AbstractImageProvider implements ImageCapture {
    private static final String TAG = "Scan_TranslateRealTimeProvider";

    /**
     * Read once when the class loads, so later configuration changes are not seen.
     */
    private static final int DELAY_TIME_GET_PREVIEW_FRAME = CustomConfigurationUtil.getTranslateDelayTime();

    private CameraServiceImpl mCameraService;

    private Subject mSubject;

    private byte[] mPreviewBuffer;

    /**
     * This field-initialised Handler binds to the Looper of the thread constructing the provider,
     * and message 1 requeues the buffer on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mCameraService.addCallbackBuffer(mPreviewBuffer);
                    break;
                default:
                    break;
            }
        }
    };

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // 由之前的addCallbackBuffer调用来设置字节数组缓存，待预览帧至，onPreviewFrame被调用，此时data值不为空
            if (data == null) {
                Logger.d(TAG, "onPreviewFrame: data is null");
            } else {
                Camera.Size previewSizeTemp = mCameraService.getPreviewSize();
                // The orientation comes from the display rotation at the time of each frame, and
                // the size comes from the camera service.
                mSubject.onNext(new Image(1, data, previewSizeTemp.width,
                    previewSizeTemp.height, AppUtil.getCameraDisplayOrientation(AppUtil.getDisplayRotation(), 0)));
            }
        }
    };

    public TranslateRealTimeProvider(CameraServiceImpl cameraService) {
        this.mCameraService = cameraService;
    }

    @Override
    public void start() {
        Logger.d(TAG, "TranslateRealTimeProvider start: ");
        mSubject = PublishSubject.create().toSerialized();
        mCameraService.setFocusContinuous();
        if (mPreviewBuffer == null) {
            Camera.Size previewSizeTemp = mCameraService.getPreviewSize();
            // Sized once at 1.5 bytes per pixel and reused by every later start(); for example,
            // 1920x1080 gives 3110400 bytes.
            mPreviewBuffer = new byte[previewSizeTemp.height * previewSizeTemp.width * 3 / 2];
        }
        mCameraService.addCallbackBuffer(mPreviewBuffer);

        // Set mPreviewCallback
        mCameraService.setPreviewCallbackWithBuffer(mPreviewCallback);
    }

    @Override
    public void stop() {
        if (mSubject != null) {
            mSubject.onComplete();
        }

        // 释放Camera包含的bufferedCallback、oneshotCallback以及预览回调函数，在此仅需释放预览回调函数即可
        mCameraService.setPreviewCallback(null);
        mCameraService.cancelAutoFocus();
        mCameraService.setFocusAuto(null);
    }

    @Override
    public void capture(Point focusPoint, Camera.PictureCallback pictureCallback, boolean needDelay) {
        // Removing pending messages first means rapid calls leave only one queued requeue, timed
        // from the latest call.
        mHandler.removeCallbacksAndMessages(null);
        // needDelay picks the configured delay or 0, which requeues on the handler's next turn.
        int delayTime = needDelay ? DELAY_TIME_GET_PREVIEW_FRAME : 0;
        mHandler.sendEmptyMessageDelayed(1, delayTime);
    }

    @Override
    public Observable<Image> provideImage() {
        return mSubject;
    }
}
