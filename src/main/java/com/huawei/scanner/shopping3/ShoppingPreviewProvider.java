/*
 * Supplies shopping-mode pictures as an RxJava flow: start() creates a new Flowable and starts the
 * camera preview, and once the flow is subscribed its emitter is kept so later captures can emit.
 * capture() asks the camera for one picture; the callback stores a cropped copy through
 * BitmapUtil, wraps the bitmap in a BitmapHolder, emits it and resumes the preview. stop()
 * completes the flow, clears the preview and frame callbacks and resumes the preview.
 */
package com.huawei.scanner.shopping3;

import android.graphics.Bitmap;
import android.util.Size;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.sound.SoundPoolPlayer;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.camera.CameraConfig;
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener;
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider;
import com.huawei.scanner.keyguard.unlock.UnlockState;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

public class ShoppingPreviewProvider extends AbstractImageProvider {
    private static final String TAG = "ShoppingPreviewProvider";

    private final CameraConfig cameraConfig;
    private boolean capturing = false;
    private Flowable<BitmapHolder> imageFlowable;
    private FlowableEmitter emitter;

    public ShoppingPreviewProvider(CameraApi cameraApi) {
        // The preview and picture streams both use the fixed preview size, and validate runs only
        // after both are set.
        CameraConfig config = new CameraConfig();
        config.initDefaults();
        Size previewSize = CameraPreviewSizes.PREVIEW_SIZE;
        config.setPreviewStreamSize(previewSize);
        config.setPictureStreamSize(previewSize);
        config.validate();
        cameraConfig = config;
        setCameraApi(cameraApi);
    }

    /**
     * Runs when the Flowable from start() is subscribed; capture refuses to run until this emitter
     * exists.
     */
    private void setEmitter(FlowableEmitter e) throws Throwable {
        this.emitter = e;
    }

    @Override
    public Flowable<BitmapHolder> provideImageFlowable() {
        return imageFlowable;
    }

    @Override
    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public void start() {
        Logger.logInfo(TAG, "start");
        // A fresh flowable is built on every start; with LATEST, only the newest holder is kept if
        // the subscriber falls behind.
        imageFlowable = Flowable.create(ShoppingPreviewProvider.this::setEmitter, BackpressureStrategy.LATEST);

        capturing = false;

        getCameraApi().startPreview();
        getCameraApi().enablePreview(true);
    }

    @Override
    public void stop() {
        Logger.logInfo(TAG, "stop");
        if (emitter != null) {
            // Completing the emitter ends the presenter's subscription, while the reference itself
            // is kept.
            emitter.onComplete();
        }

        getCameraApi().setPreviewCallback(null);
        getCameraApi().setFrameCallback(null);
        getCameraApi().enablePreview(true);
        getCameraApi().resumePreview();
    }

    @Override
    public boolean capture() {
        Logger.logInfo(TAG, "capture:" + capturing);
        // A capture already in progress counts as accepted, so the caller keeps its own guard set.
        if (capturing) {
            return true;
        }

        // Without a live subscriber there is nowhere to emit, so the capture is refused and the
        // caller can reset its guard.
        if (emitter != null && !emitter.isCancelled()) {
            capturing = true;
            getCameraApi().takePicture(pictureCallback);
            return true;
        } else {
            Logger.logWarn(TAG, "shopping mode has not been started.");
            return false;
        }
    }

    @Override
    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    private PictureTakenListener pictureCallback = new PictureTakenListener() {
        @Override
        public void onPictureToken(Bitmap mBitmap) {
            SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
            Logger.logInfo(TAG, "onPictureTaken");
            if (mBitmap == null) {
                Logger.logError(TAG, "doCapture onPictureTaken error bitmap is null");
                capturing = false;
                getCameraApi().resumePreview();
                return;
            }
            // The cropped bitmap is stored before emitting so subscribers can read it. capturing
            // is cleared once a picture arrives, whether or not it is null.
            BitmapUtil.setCroppedBitmap(mBitmap, ((UnlockState) KoinJavaComponent.get(UnlockState.class)).isUnlocked());
            BitmapHolder holder = new BitmapHolder(1, mBitmap);
            // The holder goes to the presenter's main-thread subscriber, which posts the shopping
            // intent.
            emitter.onNext(holder);
            capturing = false;
            getCameraApi().resumePreview();
        }
    };
}
