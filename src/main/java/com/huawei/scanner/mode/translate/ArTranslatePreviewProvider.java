/*
 * Camera image source for AR translation: it sets 1440x1080 preview and picture streams, points
 * the camera preview at a caller-supplied surface and forwards focus changes to a
 * TranslateCallback. When the multi-screen translate feature is available on a fold phone, start
 * and continueStart build a Flowable whose emitter receives each camera frame as a BitmapHolder,
 * and stop completes that emitter and detaches the frame callback. A taken picture is stored as
 * the cropped bitmap, and on the main thread it opens the picture translation activity if the
 * network is connected, otherwise it asks the callback to start. The picture and frame callbacks
 * reach the provider only through weak references.
 */
package com.huawei.scanner.mode.translate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.scanner.activity.PicTranslateActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.bytepool.PooledByteArray;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.camera.CameraConfig;
import com.huawei.scanner.hivisioncommon.camera.FocusCallback;
import com.huawei.scanner.hivisioncommon.camera.FrameCallback;
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener;
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider;
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene;
import com.huawei.scanner.keyguard.unlock.UnlockState;

import org.koin.java.KoinJavaComponent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.WeakReference;

public class ArTranslatePreviewProvider extends AbstractImageProvider {

    private static final String TAG = "ArTranslatePreviewProvider";

    /**
     * Set only when a subscriber subscribes to the Flowable built in start or continueStart; until
     * then it is null and WeakFrameCallback drops frames.
     */
    private FlowableEmitter mEmitterWith720Preview;

    /**
     * Stays at its previous value, null if never built, unless start or continueStart ran with the
     * feature available on a fold phone; provideImageFlowable returns it as is.
     */
    private Flowable mFlowableWith720Preview;

    private TranslateCallback mTranslateInterface;

    /**
     * True from a successful changeSurface until stop; continueStart resumes the preview only
     * while it is set.
     */
    private boolean isTranslateStart;

    private final CameraConfig mCameraConfig;

    /**
     * Resolved through Koin when the provider is created; its two checks gate every build and
     * teardown of the frame stream.
     */
    private MultiScreenTranslateStateScene mMultiScreenTranslateStateScene = (MultiScreenTranslateStateScene) KoinJavaComponent.get(MultiScreenTranslateStateScene.class);

    /**
     * Receives focus results and, when a taken picture finds no network connection, the request to
     * start translation.
     */
    public interface TranslateCallback {

        void onFocusChanged(boolean isFocused);

        void onStartRequested();
    }

    /**
     * The weak reference lets the provider be collected while the camera still holds this
     * listener; a null bitmap is logged and ignored.
     */
    static class WeakPictureCallback implements PictureTakenListener {
        WeakReference<ArTranslatePreviewProvider> weakProvider;

        WeakPictureCallback(ArTranslatePreviewProvider provider) {
            this.weakProvider = new WeakReference<>(provider);
        }

        @Override
        public void onPictureToken(Bitmap bitmap) {
            Logger.logInfo(ArTranslatePreviewProvider.TAG, "doCapture onPictureTaken");
            if (bitmap == null) {
                Logger.logError(ArTranslatePreviewProvider.TAG, "doCapture onPictureTaken error bitmap is null");
                return;
            }
            // Stored before the hop to the main thread below, so it is already set when
            // handleIntent runs.
            BitmapUtil.setCroppedBitmap(bitmap, ((UnlockState) KoinJavaComponent.get(UnlockState.class)).isUnlocked());
            // Flowable.just(1) only moves the work onto the main thread; the value is ignored, and
            // if the provider has been collected by then nothing happens.
            Flowable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {

                @Override
                public void accept(Integer integer) throws Exception {
                    WeakReference<ArTranslatePreviewProvider> weakReference = WeakPictureCallback.this.weakProvider;
                    if (weakReference != null) {
                        ArTranslatePreviewProvider provider = weakReference.get();
                        if (provider != null) {
                            provider.handleIntent();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both streams are fixed at 1440x1080 and validated once here; getCameraConfig returns this
     * same object afterwards.
     */
    public ArTranslatePreviewProvider(CameraApi cameraApi) {
        CameraConfig config = new CameraConfig();
        config.initDefaults();
        config.setPreviewStreamSize(CameraPreviewSizes.SIZE_1440X1080);
        config.setPictureStreamSize(CameraPreviewSizes.SIZE_1440X1080);
        config.validate();
        this.mCameraConfig = config;
        setCameraApi(cameraApi);
    }

    /**
     * Each frame is wrapped in a BitmapHolder and pushed into the current emitter; frames are
     * dropped while the provider is collected or no subscriber has set the emitter.
     */
    static class WeakFrameCallback implements FrameCallback {
        WeakReference<ArTranslatePreviewProvider> providerRef;

        WeakFrameCallback(ArTranslatePreviewProvider provider) {
            this.providerRef = new WeakReference<>(provider);
        }

        @Override
        public void onFrame(PooledByteArray pooledByteArray, int width, int height) {
            WeakReference<ArTranslatePreviewProvider> weakReference = this.providerRef;
            if (weakReference != null) {
                ArTranslatePreviewProvider provider = weakReference.get();
                if (provider != null && provider.mEmitterWith720Preview != null) {
                    provider.mEmitterWith720Preview.onNext(new BitmapHolder(1, pooledByteArray, width, height, 1));
                }
            }
        }
    }

    public void setTranslateCallBack(TranslateCallback listener) {
        this.mTranslateInterface = listener;
    }

    public boolean changeSurface(SurfaceTexture surfaceTexture) {
        Logger.logDebug(TAG, "changeSurface");
        // A null texture passes this check and goes to the camera; only a non-null released
        // texture is rejected with false. On success focus events start reaching the
        // TranslateCallback.
        if (surfaceTexture == null || !surfaceTexture.isReleased()) {
            getCameraApi().setPreviewSurface(surfaceTexture, CameraPreviewSizes.HD_SIZE);
            getCameraApi().setFocusCallback(this.mFocusCallback);
            this.isTranslateStart = true;
            return true;
        }
        Logger.logError(TAG, "surfaceTexture is released");
        return false;
    }

    /**
     * Unlike changeSurface, this uses the caller's size and neither checks for a released texture,
     * installs the focus callback nor marks translation started.
     */
    public void changePreSurface(SurfaceTexture surfaceTexture, Size size) {
        Logger.logDebug(TAG, "changePreSurface");
        getCameraApi().setPreviewSurface(surfaceTexture, size);
    }

    /**
     * Only stops focus events; the preview keeps running.
     */
    public void cancelCamera() {
        getCameraApi().setFocusCallback(null);
    }

    @Override
    public void start() {
        Logger.logInfo(TAG, "start");
        getCameraApi().startPreview(CameraPreviewSizes.HD_SIZE);
        if (this.mMultiScreenTranslateStateScene.isFeatureAvailable() && this.mMultiScreenTranslateStateScene.isFoldPhone()) {
            // Each call replaces the Flowable, and LATEST keeps only the newest frame when the
            // subscriber falls behind, so a slow consumer skips frames instead of buffering them.
            this.mFlowableWith720Preview = Flowable.create(emitter -> setEmitterOnStart(emitter), BackpressureStrategy.LATEST);
            getCameraApi().setFrameCallback(this.camera2PreviewCallback2);
        }
    }

    /**
     * Runs on each subscription, so the emitter of the most recent subscriber is the one frames go
     * to.
     */
    private void setEmitterOnStart(FlowableEmitter emitter) throws Throwable {
        this.mEmitterWith720Preview = emitter;
    }

    /**
     * Resumes without calling startPreview, rebuilding the frame stream as start does; for example
     * after stop and a new changeSurface the preview resumes, but after stop alone it stays
     * stopped.
     */
    public void continueStart() {
        Logger.logInfo(TAG, "continueStart");
        if (this.mMultiScreenTranslateStateScene.isFeatureAvailable() && this.mMultiScreenTranslateStateScene.isFoldPhone()) {
            this.mFlowableWith720Preview = Flowable.create(emitter -> setEmitterOnContinueStart(emitter), BackpressureStrategy.LATEST);
            getCameraApi().setFrameCallback(this.camera2PreviewCallback2);
        }
        if (this.isTranslateStart) {
            getCameraApi().resumePreview();
        }
    }

    private void setEmitterOnContinueStart(FlowableEmitter emitter) throws Throwable {
        this.mEmitterWith720Preview = emitter;
    }

    @Override
    public void stop() {
        Logger.logInfo(TAG, "stop");
        // The emitter is completed before the preview stops, but the field keeps pointing at it
        // until a new subscription replaces it.
        FlowableEmitter flowableEmitter = this.mEmitterWith720Preview;
        if (flowableEmitter != null) {
            Logger.logInfo(TAG, "stop onComplete");
            flowableEmitter.onComplete();
        }
        // Cleared so a later continueStart does not resume the preview until changeSurface
        // succeeds again.
        this.isTranslateStart = false;
        getCameraApi().stopPreview();
        if (this.mMultiScreenTranslateStateScene.isFeatureAvailable() && this.mMultiScreenTranslateStateScene.isFoldPhone()) {
            // Detached under the same feature check that installed it in start and continueStart.
            getCameraApi().setFrameCallback(null);
        }
    }

    @Override
    public Flowable<BitmapHolder> provideImageFlowable() {
        Logger.logInfo(TAG, "provideFlowableWith720Preview");
        return this.mFlowableWith720Preview;
    }

    @Override
    public CameraConfig getCameraConfig() {
        return this.mCameraConfig;
    }

    @Override
    public boolean capture() {
        Logger.logInfo(TAG, "capture");
        // Returns true without calling the camera.
        return true;
    }

    /**
     * Installed by changeSurface and removed by cancelCamera; mTranslateInterface is used without
     * a check, so setTranslateCallBack must be called before focus events arrive.
     */
    private FocusCallback mFocusCallback = new FocusCallback() {

        @Override
        public void onFocusGot() {
            onFocusChanged(true);
        }

        @Override
        public void onFocusLost() {
            onFocusChanged(false);
        }

        public void onFocusChanged(boolean ifSucceded) {
            Logger.logInfo(ArTranslatePreviewProvider.TAG, "onCameraFocused:" + ifSucceded);
            ArTranslatePreviewProvider.this.mTranslateInterface.onFocusChanged(ifSucceded);
        }
    };

    /**
     * Runs on the main thread from WeakPictureCallback. With no app context it does nothing; with
     * a network connection it launches the picture translation activity and records camera mode in
     * BasicReporter; otherwise it falls back to onStartRequested, which also needs a set callback.
     */
    private void handleIntent() {
        Logger.logDebug(TAG, "handleIntent");
        Context context = BaseAppUtil.getAppContext();
        if (context == null) {
            return;
        }
        if (NetworkUtil2.isNetworkConnected()) {
            UnlockState unlockState = (UnlockState) KoinJavaComponent.get(UnlockState.class);
            Intent intent = new Intent();
            intent.setClass(context, PicTranslateActivity.class);
            intent.putExtra("isSecurityLauncher", unlockState.isUnlocked());
            // NEW_TASK is required because the start uses the application context rather than an
            // activity, and CLEAR_TOP finishes activities above an existing instance of the
            // target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ContextExtKt.startActivitySafely(context, intent);
            BasicReporter.setCameraMode(true);
            BasicReporter.setPicMode(false);
            return;
        }
        this.mTranslateInterface.onStartRequested();
    }

    /**
     * Built once during field initialization and reinstalled by every start and continueStart on a
     * fold phone with the feature available.
     */
    private FrameCallback camera2PreviewCallback2 = new WeakFrameCallback(this);
}
