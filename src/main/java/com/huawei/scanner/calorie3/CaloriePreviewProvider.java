/*
 * Calorie-mode camera preview source that turns preview frames into a Flowable of BitmapHolder and
 * keeps KirinCalorieManager in step with camera events. The constructor fixes a Full HD preview
 * config and registers flash, capture-result and camera-state callbacks on the CameraApi. start()
 * creates a new Flowable whose emitter is captured when it is subscribed, attaches the frame and
 * focus callbacks, picks the preview type and starts the sensor assistant. Frames that arrive
 * while there is no emitter call capture() instead of being emitted. stop() completes and drops
 * the emitter, detaches the frame callback and stops the preview.
 */
package com.huawei.scanner.calorie3;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.base.log.Logger;
import com.huawei.scanner.calorie2.PreviewSensorAssistant;
import com.huawei.scanner.calorie2.PreviewStateProvider;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.bytepool.PooledByteArray;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.camera.CameraConfig;
import com.huawei.scanner.hivisioncommon.camera.CameraStateCallback;
import com.huawei.scanner.hivisioncommon.camera.CaptureResultCallback;
import com.huawei.scanner.hivisioncommon.camera.FlashCallback;
import com.huawei.scanner.hivisioncommon.camera.PreviewFrameListener;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import kirin.camera.metadata.FoodResultKeys;

public class CaloriePreviewProvider extends PreviewStateProvider {
    /**
     * Constructed with this provider. Its sensor starts in start() and refreshCalorie(), and
     * onFocusLost runs in stop().
     */
    private PreviewSensorAssistant calorieManager = new PreviewSensorAssistant(this);

    private Flowable<BitmapHolder> imageFlowable;

    /**
     * Non-null only between a subscription to imageFlowable and the next stop().
     */
    private FlowableEmitter<BitmapHolder> emitter;

    private final CameraConfig cameraConfig;

    private OnStopListener stopListener;

    /**
     * One-shot flag. The KirinCalorieManager restart callback sets it, and the next start() or
     * stop() consumes and clears it.
     */
    private boolean previewStartFromKirin;

    private PreviewFrameListener previewCallback = new PreviewFrameListener() {
        @Override
        public void onPreviewFrame(PooledByteArray bitmap, int width, int height) {
            Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(),
                "mPreviewCallback , mPreviewType = " + getPreviewType());
            if (emitter != null) {
                emitter.onNext(new BitmapHolder(1, bitmap, width, height, getPreviewType()));
            } else {
                Logger.logWarn(CaloriePreviewProvider.class.getSimpleName(), "onFrame, mEmitter is null");
                capture();
            }
        }
    };

    private CameraStateCallback cameraStateCallback = new CameraStateCallback() {
        @Override
        public void onSessionReleased(CameraDevice camera, Surface previewSurface, int imageFormat) {
            KirinCalorieManager.getInstance().setCameraInfo(camera, previewSurface);
            if (KirinCalorieManager.getInstance().hasSession()) {
                Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(),
                    "releaseSession, set wait to start camera preview");
                // The waiting flag is raised only when a session exists and is cleared at once if
                // the camera is not previewing. startDetect runs whether or not a session existed.
                KirinCalorieManager.getInstance().setWaitingForPreview(true);
                if (!getCameraApi().isPreviewing()) {
                    Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(),
                        "releaseSession ignore, reset wait flag");
                    KirinCalorieManager.getInstance().setWaitingForPreview(false);
                }
            }
            KirinCalorieManager.getInstance().startDetect(imageFormat);
        }

        @Override
        public void onCameraStop() {
            // Not forwarded while the current mode is ar_translator, or when no listener has been
            // set.
            if (!TextUtils.equals(ModeNameManager.getCurrentModeName(), "ar_translator")
                && stopListener != null) {
                stopListener.onStop();
            }
        }
    };

    private FlashCallback flashCallback = new FlashCallback() {
        @Override
        public void onFlashChanged(int flashLightState) {
            // Flash changes reach KirinCalorieManager only while it is preferred and reading.
            if (KirinCalorieManager.getInstance().isPreferredKirin() && KirinCalorieManager.getInstance().isReading()) {
                Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(), "call KirinCalorieManager to switch flash");
                KirinCalorieManager.getInstance().setFlashLight(flashLightState);
            }
        }
    };

    private CaptureResultCallback captureResultCallback = new CaptureResultCallback() {
        @Override
        public void onCaptureResult(TotalCaptureResult result) {
            if (!KirinCalorieManager.getInstance().isPreferredKirin() || (result == null)) {
                return;
            }

            try {
                // A device without this key makes get throw IllegalArgumentException, which is
                // counted as a miss. A null or empty array updates nothing.
                int[] foodTypeArray = result.get(FoodResultKeys.FOOD_TYPE);
                if ((foodTypeArray != null) && (foodTypeArray.length > 0)) {
                    int foodType = foodTypeArray[0];
                    Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(), "Food type is: " + foodType);
                    // Any positive food type counts as a hit; zero or a negative value counts as a
                    // miss.
                    if (foodType > 0) {
                        KirinCalorieManager.getInstance().updateMissCount(true);
                    } else {
                        KirinCalorieManager.getInstance().updateMissCount(false);
                    }
                }
            } catch (IllegalArgumentException e) {
                Logger.logError(CaloriePreviewProvider.class.getSimpleName(), "do not support kirin camera key");
                KirinCalorieManager.getInstance().updateMissCount(false);
            }
        }
    };

    /**
     * The camera config is completed and validated before the CameraApi callbacks are wired.
     */
    @SuppressLint("HandlerLeak")
    public CaloriePreviewProvider(CameraApi cameraApi) {
        cameraConfig = new CameraConfig();
        cameraConfig.initDefaults();
        // Full HD is used as both the preferred and the fallback size. validate must follow the
        // setters.
        cameraConfig.setPreviewStreamSize(CameraPreviewSizes.FULL_HD_SIZE);
        cameraConfig.setFallbackPreviewSize(CameraPreviewSizes.FULL_HD_SIZE);
        cameraConfig.validate();
        initCamera(cameraApi);
    }

    private void initCamera(CameraApi cameraApi) {
        setCameraApi(cameraApi);
        // 设置闪光灯回调
        getCameraApi().setFlashCallback(flashCallback);
        getCameraApi().setCaptureResultCallback(captureResultCallback);
        getCameraApi().setCameraStateCallback(cameraStateCallback);
    }

    /**
     * Its signature fits Flowable.create, so it runs on every subscription, and a later subscriber
     * replaces the earlier emitter.
     */
    private void setEmitter(FlowableEmitter emitter) throws Throwable {
        this.emitter = emitter;
    }

    /**
     * 捕获帧
     *
     * @return always true
     */
    @Override
    public boolean capture() {
        if (getCameraApi() != null) {
            // 设置捕获图片标志
            getCameraApi().setFrameHandled(true);
        }
        return true;
    }

    /**
     * 设置相机回调
     */
    public void setupCameraCallbacks() {
        if (null == getCameraApi()) {
            Logger.logError(CaloriePreviewProvider.class.getSimpleName(), "camera presenter is null");
            return;
        }

        // On a restart from KirinCalorieManager, the provider records where the restart came from
        // before resuming preview, so the following start() can choose preview type 3.
        KirinCalorieManager.getInstance().setPreviewCallback(new KirinCalorieManager.PreviewCallback() {
            @Override
            public void onPreviewRestart(boolean previewStartFromKirin) {
                setPreviewStartFromKirin(previewStartFromKirin);
                getCameraApi().resumePreview();
            }
        });
        // Preview starts only after the restart callback is registered.
        getCameraApi().startPreview();
    }

    @Override
    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setPreviewStartFromKirin(boolean fromKirin) {
        Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(),
            "setPreviewStartFromKirinCalorie: " + fromKirin);
        previewStartFromKirin = fromKirin;
    }

    public void refreshCalorie() {
        calorieManager.startSensor();
    }

    @Override
    public Flowable<BitmapHolder> provideImageFlowable() {
        Logger.logInfo(CaloriePreviewProvider.class.getSimpleName(), "provideImageFlowable");
        return imageFlowable;
    }

    @Override
    public void start() {
        Logger.logDebug(CaloriePreviewProvider.class.getSimpleName(), "start");
        // LATEST keeps just the newest frame when the subscriber falls behind. A new Flowable is
        // made on every start, so callers must fetch it again through provideImageFlowable.
        imageFlowable = Flowable.create(this::setEmitter, BackpressureStrategy.LATEST);
        getCameraApi().setFrameHandled(true);
        getCameraApi().setPreviewCallback(previewCallback);
        getCameraApi().setFocusCallback(calorieManager.getFocusCallback());

        if (!previewStartFromKirin) {
            // Type 2 is used for a normal start. Type 3 follows a restart from
            // KirinCalorieManager, and the flag is cleared so only one start sees it.
            setPreviewType(2);
        } else {
            setPreviewType(3);
            previewStartFromKirin = false;
        }
        calorieManager.startSensor();
    }

    /**
     * 生卡路里预览的停止
     */
    @Override
    public void stop() {
        if (emitter != null) {
            // The emitter field is cleared, so a frame arriving before the next subscription
            // re-arms capture.
            emitter.onComplete();
            emitter = null;
        }
        getCameraApi().setFrameHandled(true);
        // Detaching the frame callback before stopping preview means no further frames reach the
        // cleared emitter.
        getCameraApi().setPreviewCallback(null);
        getCameraApi().stopPreview();
        calorieManager.onFocusLost();
        previewStartFromKirin = false;
    }

    /**
     * Called from onCameraStop, except in ar_translator mode.
     */
    public interface OnStopListener {
        void onStop();
    }
}
