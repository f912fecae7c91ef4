/*
 * Drives the translate camera preview and photo capture for translate mode. On fold phones where
 * the multi-screen feature is available, start and continueStart create a Flowable whose emitter
 * receives each preview frame from PreviewFrameCallback, and provideImageFlowable hands that
 * Flowable out. changeSurface attaches the preview surface and focus forwarding and marks the
 * preview as started, which continueStart later uses to resume it; stop completes the stream and
 * clears that mark. capture takes a picture that WeakPictureCallback stores, then on the main
 * thread either opens PicTranslateActivity or, without a network, calls
 * TranslateCallback.onLaunchRequested.
 */
package com.huawei.scanner.mode.translate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ActivityUtils;
import com.huawei.scanner.activity.PicTranslateActivity;
import com.huawei.scanner.sound.SoundPoolPlayer;
import com.huawei.scanner.bytepool.PooledByteArray;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.camera.FocusCallback;
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener;
import com.huawei.scanner.hivisioncommon.camera.FrameCallback;
import com.huawei.scanner.hivisioncommon.camera.CameraConfig;
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider;
import com.huawei.scanner.keyguard.unlock.UnlockState;
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.WeakReference;
import org.koin.java.KoinJavaComponent;

public class TranslatePreviewProvider extends AbstractImageProvider {
    private static final String TAG = "PreviewProvider";
    /**
     * This is set only when something subscribes to the Flowable, because the create lambda runs
     * once per subscription. A later subscription replaces it, and frames that arrive before any
     * subscription are dropped.
     */
    private FlowableEmitter mEmitterWith720Preview;
    /**
     * Stays null until start or continueStart runs on a fold phone with the feature available, so
     * provideImageFlowable returns null in every other case.
     */
    private Flowable mFlowableWith720Preview;
    /**
     * True from a successful changeSurface until stop; continueStart resumes the preview only
     * while it is true.
     */
    private boolean mIsTranslateStart;
    private FocusCallback mFocusCallback = new FocusCallback() {
        @Override
        public void onFocusGot() {
            onFocused(true);
        }

        @Override
        public void onFocusLost() {
            onFocused(false);
        }

        private void onFocused(boolean isFocused) {
            Logger.info("PreviewProvider", "onCameraFocused:" + isFocused);
            // setTranslateCallBack must have run before changeSurface registers this callback, or
            // this call throws NullPointerException.
            TranslatePreviewProvider.this.mTranslateInterface.onFocusChanged(isFocused);
        }
    };
    private MultiScreenTranslateStateScene mMultiScreenTranslateStateScene = KoinJavaComponent.get(MultiScreenTranslateStateScene.class);
    /**
     * Both camera callbacks reach the provider through a WeakReference, so the camera holding them
     * does not keep the provider reachable.
     */
    private PictureTakenListener mPictureCallback = new WeakPictureCallback(this);
    private TranslateCallback mTranslateInterface;
    private FrameCallback camera2PreviewCallback2 = new PreviewFrameCallback(this);

    public interface TranslateCallback {
        void onFocusChanged(boolean isFocused);

        void onLaunchRequested();
    }

    public TranslatePreviewProvider(CameraApi view) {
        setCameraApi(view);
    }

    @Override
    public CameraConfig getCameraConfig() {
        return new CameraConfig().initDefaults().setPreviewStreamSize(CameraPreviewSizes.PREVIEW_SIZE).validate();
    }

    public void setTranslateCallBack(TranslateCallback translateCallback) {
        this.mTranslateInterface = translateCallback;
    }

    @Override
    public Flowable<BitmapHolder> provideImageFlowable() {
        Logger.info("PreviewProvider", "provideFlowableWith720Preview");
        return this.mFlowableWith720Preview;
    }

    public void start() {
        Logger.info("PreviewProvider", "start");
        getCameraApi().setPreviewSize(CameraPreviewSizes.PREVIEW_SIZE);
        if (this.mMultiScreenTranslateStateScene.isFeatureAvailable() && this.mMultiScreenTranslateStateScene.isFoldPhone()) {
            // LATEST keeps only the newest frame when the subscriber lags, so a slow consumer
            // skips frames instead of buffering them. Each call builds a new Flowable, and a
            // Flowable handed out earlier stops getting frames once a new subscription takes over
            // the emitter.
            this.mFlowableWith720Preview = Flowable.create(emitter -> this.mEmitterWith720Preview = emitter,
                    BackpressureStrategy.LATEST);
            getCameraApi().setFrameCallback(this.camera2PreviewCallback2);
        }
    }

    /**
     * Unlike start, this leaves the preview size unchanged and resumes a preview whose surface
     * changeSurface already set.
     */
    public void continueStart() {
        Logger.info("PreviewProvider", "continueStart");
        if (this.mMultiScreenTranslateStateScene.isFeatureAvailable() && this.mMultiScreenTranslateStateScene.isFoldPhone()) {
            this.mFlowableWith720Preview = Flowable.create(emitter -> this.mEmitterWith720Preview = emitter,
                    BackpressureStrategy.LATEST);
            getCameraApi().setFrameCallback(this.camera2PreviewCallback2);
        }
        if (this.mIsTranslateStart) {
            getCameraApi().resumePreview();
        }
    }

    public void stop() {
        Logger.info("PreviewProvider", "stop");
        // Completing the stream first ends the subscribers' work before the camera preview stops.
        FlowableEmitter flowableEmitter = this.mEmitterWith720Preview;
        if (flowableEmitter != null) {
            Logger.info("PreviewProvider", "stop onComplete");
            flowableEmitter.onComplete();
        }
        this.mIsTranslateStart = false;
        getCameraApi().stopPreview();
        // The frame callback is removed under the same condition that installed it.
        if (this.mMultiScreenTranslateStateScene.isFeatureAvailable() && this.mMultiScreenTranslateStateScene.isFoldPhone()) {
            getCameraApi().setFrameCallback((FrameCallback) null);
        }
    }

    /**
     * Only the focus callback is removed; the preview and the frame callback stay as they are.
     */
    public void cancelCamera() {
        getCameraApi().setFocusCallback((FocusCallback) null);
    }

    public boolean capture() {
        Logger.debug("PreviewProvider", "capture");
        // takePicture reports asynchronously through WeakPictureCallback. The method always
        // returns true, whatever the picture's outcome.
        getCameraApi().takePicture(this.mPictureCallback);
        if (NetworkUtil2.isNetworkConnected()) {
            SoundPoolPlayer.play(BaseAppUtil.getCurrentContext(), 0);
        }
        return true;
    }

    /**
     * Uses the caller's size and, unlike changeSurface, neither registers the focus callback nor
     * marks the preview as started.
     */
    public void changePreSurface(SurfaceTexture texture, Size size) {
        Logger.debug("PreviewProvider", "changePreSurface");
        getCameraApi().setPreviewSurface(texture, size);
    }

    public boolean changeSurface(SurfaceTexture surfaceTexture) {
        Logger.debug("PreviewProvider", "changeSurface");
        // A null texture passes this check and goes to the camera as it is; only a released
        // texture is refused.
        if (surfaceTexture != null && surfaceTexture.isReleased()) {
            Logger.error("PreviewProvider", "surfaceTexture is released");
            return false;
        }
        getCameraApi().setPreviewSurface(surfaceTexture, CameraPreviewSizes.PREVIEW_SIZE);
        getCameraApi().setFocusCallback(this.mFocusCallback);
        this.mIsTranslateStart = true;
        return true;
    }

    private void handleIntent() {
        Logger.debug("PreviewProvider", "handleIntent");
        Context context = BaseAppUtil.getCurrentContext();
        if (context == null) {
            return;
        }
        if (NetworkUtil2.isNetworkConnected()) {
            Intent intent = new Intent();
            intent.setClass(context, PicTranslateActivity.class);
            intent.putExtra("isSecurityLauncher", ((UnlockState) KoinJavaComponent.get(UnlockState.class)).isUnlocked());
            // NEW_TASK is needed because the current context may not be an Activity. CLEAR_TOP
            // reuses an existing PicTranslateActivity in the task by clearing the activities above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityUtils.startActivitySafely(context, intent);
            BasicReporter.setCameraMode(true);
            BasicReporter.setPicMode(false);
        } else {
            // Without a network, the callback handles the launch. It must be set by now.
            this.mTranslateInterface.onLaunchRequested();
        }
    }

    static class PreviewFrameCallback implements FrameCallback {
        WeakReference<TranslatePreviewProvider> weakProvider;

        PreviewFrameCallback(TranslatePreviewProvider provider) {
            this.weakProvider = new WeakReference<>(provider);
        }

        @Override
        public void onFrame(PooledByteArray image, int width, int height) {
            WeakReference<TranslatePreviewProvider> weakReference = this.weakProvider;
            if (weakReference != null) {
                TranslatePreviewProvider provider = weakReference.get();
                // Frames are dropped when the provider has been collected or no subscriber has
                // attached yet.
                if (!(provider == null || provider.mEmitterWith720Preview == null)) {
                    provider.mEmitterWith720Preview.onNext(new BitmapHolder(1, image, width, height, 1));
                }
            }
        }
    }

    static class WeakPictureCallback implements PictureTakenListener {
        WeakReference<TranslatePreviewProvider> weakProvider;

        WeakPictureCallback(TranslatePreviewProvider provider) {
            this.weakProvider = new WeakReference<>(provider);
        }

        @Override
        public void onPictureToken(Bitmap bitmap) {
            Logger.info("PreviewProvider", "doCapture onPictureTaken");
            // A null bitmap ends the flow here, so neither the activity launch nor
            // onLaunchRequested happens.
            if (bitmap == null) {
                Logger.error("PreviewProvider", "doCapture onPictureTaken error bitmap is null");
                return;
            }
            // Stores the cropped bitmap, tagged with the current unlock state, before any launch
            // is attempted.
            BitmapUtil.setCroppedBitmap(bitmap, ((UnlockState) KoinJavaComponent.get(UnlockState.class)).isUnlocked());
            // Continue on the main thread once the cropped bitmap is stored
            Flowable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer value) throws Exception {
                    // handleIntent runs here on the main thread because it may start an activity.
                    if (WeakPictureCallback.this.weakProvider == null) {
                        return;
                    }
                    TranslatePreviewProvider provider = WeakPictureCallback.this.weakProvider.get();
                    if (provider != null) {
                        provider.handleIntent();
                    }
                }
            });
        }
    }
}
