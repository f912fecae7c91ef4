/*
 * Feeds camera preview frames into an RxJava Flowable one at a time and keeps the camera
 * refocusing. start() builds the Flowable, registers the frame and focus callbacks and posts the
 * first focus message. The frame callback wraps a frame in a BitmapHolder and emits it only while
 * nextImageEnabled is true, then clears the flag. Later frames are dropped until capture() or
 * setNextImageEnabled(true) reopens it. Focus runs as a loop: the handler starts focus and arms
 * waitingForFocus, and each focus-got event schedules the next round 500 ms later. stop()
 * completes the stream, detaches callbacks, cancels pending focus messages and stops the preview.
 */
package com.huawei.scanner.qrcodemodule.preview;

import android.os.Handler;
import android.os.Message;

import com.huawei.base.log.Logger;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.bytepool.PooledByteArray;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.camera.CameraConfig;
import com.huawei.scanner.hivisioncommon.camera.FocusCallback;
import com.huawei.scanner.hivisioncommon.camera.FrameCallback;
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

/**
 * Provider of the preview image, mainly used for the camera preview image.
 *
 */
public class QrCodePreviewProvider extends AbstractImageProvider {
    private static final String TAG = "QrCodePreviewProvider";
    private static final int MESSAGE_FOCUS_DELAY = 1;
    /**
     * Gate that lets one frame through; volatile because it is read in the camera frame callback
     * and written by setNextImageEnabled from other callers.
     */
    private volatile boolean nextImageEnabled = true;
    private boolean waitingForFocus = false;
    private Flowable<BitmapHolder> imageFlowable;
    /**
     * Stored only when something subscribes to imageFlowable; while it is null, frames are
     * discarded.
     */
    private FlowableEmitter frameEmitter;
    private FrameCallback frameCallback = new FrameCallback() {
        @Override
        public void onFrame(PooledByteArray image, int width, int height) {
            if (Logger.checkNull(TAG, image)) {
                return;
            }
            Logger.logVerbose(TAG, "onFrame " + image);
            if (frameEmitter != null) {
                // Making sure every frames are sent one by one.
                if (nextImageEnabled) {
                    Logger.logVerbose(TAG, "try to send image" + image);
                    // The flag is cleared before emitting, so at most one frame is in flight until
                    // the consumer asks for the next one.
                    nextImageEnabled = false;
                    BitmapHolder bitmapHolder = new BitmapHolder(1, image,
                        width, height);
                    frameEmitter.onNext(bitmapHolder);
                }
            } else {
                Logger.logWarn(TAG, "onFrame, mEmitter is null");
                // Nothing was emitted, so the gate is reopened and the first frame after a
                // subscription is not blocked.
                setNextImageEnabled(true);
            }
        }
    };
    private FocusCallback focusCallback = new FocusCallback() {
        @Override
        public void onFocusGot() {
            Logger.logDebug(TAG, "onFocusCallback");
            // Ignores focus events not preceded by the handler's own startFocus, so each focus
            // request schedules one follow-up.
            if (!waitingForFocus) {
                return;
            }
            waitingForFocus = false;
            // Example: focus reported at time t leads to the next startFocus at t + 500 ms,
            // repeating until stop() removes pending messages.
            handler.sendEmptyMessageDelayed(QrCodePreviewProvider.MESSAGE_FOCUS_DELAY,
                500L);
        }

        @Override
        public void onFocusLost() {
        }
    };
    private final CameraConfig cameraConfig;
    private Handler handler;

    public QrCodePreviewProvider(CameraApi cameraApi) {
        CameraConfig tmpCameraConfig = new CameraConfig();
        tmpCameraConfig.setBackFacing();
        tmpCameraConfig.setPreviewStreamSize(CameraPreviewSizes.FULL_HD_SIZE);
        tmpCameraConfig.setPictureStreamSize(CameraPreviewSizes.FULL_HD_SIZE);
        tmpCameraConfig.setContinuousFocusSupported();
        tmpCameraConfig.enableFrameCallback();
        this.cameraConfig = tmpCameraConfig;
        setCameraApi(cameraApi);
        // The no-argument Handler binds to the Looper of the constructing thread, so this
        // constructor must run on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_FOCUS_DELAY) {
                    // Drops any other queued focus messages first, so only one focus cycle is
                    // active at a time.
                    handler.removeCallbacksAndMessages(null);
                    waitingForFocus = true;
                    getCameraApi().startFocus();
                }
            }
        };
    }

    private void setEmitter(FlowableEmitter emitter) throws Throwable {
        frameEmitter = emitter;
    }

    @Override
    public boolean capture() {
        Logger.logInfo(TAG, "capture");
        setNextImageEnabled(true);
        return true;
    }

    @Override
    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setNextImageEnabled(boolean enable) {
        Logger.logInfo(TAG, "onNextImage" + enable);
        this.nextImageEnabled = enable;
    }

    public void pauseCamera() {
        getCameraApi().pause();
    }

    @Override
    public Flowable<BitmapHolder> provideImageFlowable() {
        Logger.logInfo(TAG, "provideImageFlowable");
        return imageFlowable;
    }

    @Override
    public void start() {
        Logger.logInfo(TAG, "start");
        // The emitter is captured lazily on subscription; LATEST keeps only the newest undelivered
        // holder if the subscriber lags.
        imageFlowable = Flowable.create(emitter -> setEmitter(emitter), BackpressureStrategy.LATEST);
        setNextImageEnabled(true);
        getCameraApi().setFrameCallback(frameCallback);
        getCameraApi().setFocusCallback(focusCallback);
        // Starts the focus loop right away instead of waiting for a focus event.
        handler.sendEmptyMessage(MESSAGE_FOCUS_DELAY);
    }

    @Override
    public void stop() {
        Logger.logInfo(TAG, "stop");
        if (frameEmitter != null) {
            // Completing the emitter ends the subscriber's stream; nulling it makes later frames
            // take the discard branch.
            frameEmitter.onComplete();
            frameEmitter = null;
        }
        setNextImageEnabled(true);
        getCameraApi().setPreviewCallback(null);
        getCameraApi().setFrameCallback(null);
        // Cancels a pending delayed focus message so no startFocus runs after the preview stops.
        handler.removeCallbacksAndMessages(null);
        getCameraApi().stopPreview();
    }
}
