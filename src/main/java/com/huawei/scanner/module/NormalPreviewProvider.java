/*
 * Supplies camera preview frames as RxJava flowables and takes full-size pictures for the normal
 * scanning mode. start() rebuilds two flowables whose emitters are stored only when a subscriber
 * arrives, registers the preview and focus callbacks, sets preview type 2 and starts the sensors.
 * From then on the preview callback pushes each frame into the default emitter. doCapture() uses
 * the capturing flag to allow one picture at a time, stores a reformatted copy and a cropped copy,
 * notifies the listener on the main thread and resumes preview. stop() releases the sensors,
 * completes the emitters and detaches the callbacks.
 */
package com.huawei.scanner.module;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.bytepool.PooledByteArray;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.detect.PreloadResultHolder;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.camera.CameraConfig;
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener;
import com.huawei.scanner.hivisioncommon.camera.PreviewFrameListener;
import com.huawei.scanner.calorie2.PreviewSensorAssistant;
import com.huawei.scanner.calorie2.PreviewStateProvider;
import com.huawei.scanner.keyguard.unlock.UnlockState;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import org.koin.java.KoinJavaComponent;

/**
 * The preview provider for normal mode.
 *
 */
public class NormalPreviewProvider extends PreviewStateProvider {
    private static final String TAG = "NormalPreviewProvider";

    /**
     * Set only when previewFlowable is subscribed, and set back to null by stop(); while it is
     * null, incoming frames are not forwarded.
     */
    private FlowableEmitter<BitmapHolder> previewEmitter;

    private Flowable<BitmapHolder> previewFlowable;

    /**
     * Stored when previewFlowable720 is subscribed; stop() completes it.
     */
    private FlowableEmitter<BitmapHolder> emitter720;

    private Flowable<BitmapHolder> previewFlowable720;

    private final CameraConfig mCameraConfig;

    /**
     * Keeps takePicture calls from overlapping; it is cleared on a null bitmap, after the picture
     * is processed, when takePicture throws, and in start().
     */
    private boolean capturing = false;

    /**
     * Receives this provider; its sensor is started in start() and resume() and released in
     * stop(), and it supplies the focus callback registered in start().
     */
    private PreviewSensorAssistant stateManager = new PreviewSensorAssistant(this);

    @SuppressLint("HandlerLeak")
    public NormalPreviewProvider(CameraApi api) {
        // 设置大图参数配置
        mCameraConfig = new CameraConfig();
        // Both sizes are set before validate() so the validated config carries the 1440x1080 values for
        // preview and picture alike.
        mCameraConfig.initDefaults();
        Size defaultSize = CameraPreviewSizes.SIZE_1440X1080;
        mCameraConfig.setPreviewStreamSize(defaultSize);
        mCameraConfig.setPictureStreamSize(defaultSize);
        mCameraConfig.validate();

        setCameraApi(api);
    }

    /**
     * 预览回调
     */
    private PreviewFrameListener previewCallback = new PreviewFrameListener() {

        @Override
        public void onPreviewFrame(PooledByteArray data, int width, int height) {
            Logger.logInfo(TAG,
                "mPreviewCallback mPreviewType = " + getPreviewType() + " " + width + "*" + height);
            // Each frame is wrapped with type 1 and the current preview type; with LATEST
            // backpressure a slow subscriber gets only the newest frame it has not yet taken.
            if (previewEmitter != null) {
                previewEmitter.onNext(new BitmapHolder(1, data, width, height, getPreviewType()));
            } else { // Before emitter is set
                Logger.logWarn(TAG, "onFrame, mEmitter is null");
                // With no subscriber the frame is dropped, and capture() only calls
                // setFrameHandled(true) on the camera API.
                capture();
            }
            // Only preview type 3 flags the frame handled here; for other types this callback
            // leaves the flag unchanged.
            if (getPreviewType() == 3) {
                getCameraApi().setFrameHandled(true);
            }
        }
    };

    /**
     * Used as the subscribe function in start(), so it runs on every subscription, and a later
     * subscriber replaces the emitter of an earlier one.
     */
    private void setPreviewEmitter(FlowableEmitter<BitmapHolder> emitter) throws Throwable {
        previewEmitter = emitter;
    }

    private void setEmitter720(FlowableEmitter<BitmapHolder> emitter) throws Throwable {
        emitter720 = emitter;
    }

    @Override
    public boolean capture() {
        getCameraApi().setFrameHandled(true);
        return true;
    }

    public void doCapture(final CaptureListener listener) {
        Logger.logInfo(TAG, "capture:" + capturing);
        // A call made while a picture is pending returns at once, and that call's listener is
        // never notified.
        if (capturing) {
            return;
        }
        capturing = true;
        try {
            getCameraApi().takePicture(new PictureTakenListener() {
                @Override
                public void onPictureToken(Bitmap bitmap) {
                    Logger.logInfo(TAG, "doCapture onPictureTaken");
                    // With a null bitmap the flag is cleared and preview resumes, but the listener
                    // is not called.
                    if (bitmap == null) {
                        Logger.logError(TAG, "doCapture onPictureTaken error bitmap is null");
                        capturing = false;
                        getCameraApi().resumePreview();
                        return;
                    }
                    // Two results are stored: the reformatted bitmap is prestored for OCR, and an
                    // RGB_565 mutable copy of the original is saved as the cropped bitmap together
                    // with the unlock state.
                    Bitmap reformatBmp = BitmapUtil.reformat(bitmap);
                    PreloadResultHolder.getOcrBitmapProcessor().prestore(reformatBmp);
                    UnlockState unlockState = (UnlockState) KoinJavaComponent.get(UnlockState.class);
                    BitmapUtil.setCroppedBitmap(
                            bitmap.copy(Bitmap.Config.RGB_565, true), unlockState.isUnlocked());
                    // Routing through Flowable.just moves onCaptured onto the Android main thread,
                    // whatever thread delivers the picture; an exception from the listener is
                    // logged by the second consumer.
                    Flowable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    listener.onCaptured();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.logError(TAG, "onPictureToken error: " + throwable.getMessage());
                                }
                            });
                    // These run right after the main-thread hop is scheduled, so onCaptured may
                    // run after preview has already resumed.
                    capturing = false;
                    getCameraApi().resumePreview();
                }
            });
        } catch (Exception e) {
            // If takePicture throws, the flag is reset but preview is not resumed here.
            Logger.logError(TAG, "capture: error");
            capturing = false;
        }
    }

    @Override
    public CameraConfig getCameraConfig() {
        return mCameraConfig;
    }

    @Override
    public boolean isCapturing() {
        return capturing;
    }

    public Flowable<BitmapHolder> provideFlowable720() {
        Logger.logInfo(TAG, "provideFlowableWith720Preview");
        // This is null until start() has run at least once.
        return this.previewFlowable720;
    }

    public void resume() {
        stateManager.startSensor();
    }

    @Override
    public Flowable<BitmapHolder> provideImageFlowable() {
        Logger.logInfo(TAG, "provideFlowableWithDefaultPreview");
        return this.previewFlowable;
    }

    @Override
    public void start() {
        Logger.logInfo(TAG, "start");
        capturing = false;
        // Both flowables are rebuilt on each start(), so callers must fetch them again after
        // start() to receive the new frames.
        previewFlowable = Flowable.<BitmapHolder>create(this::setPreviewEmitter, BackpressureStrategy.LATEST);
        previewFlowable720 = Flowable.<BitmapHolder>create(this::setEmitter720, BackpressureStrategy.LATEST);
        getCameraApi().setFrameHandled(true);
        getCameraApi().setPreviewCallback(previewCallback);
        getCameraApi().setFocusCallback(stateManager.getFocusCallback());
        // Frames emitted after start() carry preview type 2 until the type is changed.
        setPreviewType(2);
        stateManager.startSensor();
    }

    @Override
    public void stop() {
        Logger.logInfo(TAG, "stop");
        stateManager.releaseSensor();
        // onComplete ends the current subscriber's stream, and the null lets the callback's null
        // check skip emitting.
        if (previewEmitter != null) {
            previewEmitter.onComplete();
            previewEmitter = null;
        }
        if (emitter720 != null) {
            emitter720.onComplete();
        }
        // Clearing both callbacks and then resuming preview leaves the camera running without this
        // provider attached.
        getCameraApi().setFrameHandled(true);
        getCameraApi().setPreviewCallback(null);
        getCameraApi().setCaptureResultCallback(null);
        getCameraApi().resumePreview();
        stateManager.onFocusLost();
    }

    public interface CaptureListener {

        void onCaptured();
    }
}
