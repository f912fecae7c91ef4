/*
 * Wraps one android.hardware.Camera behind RxJava streams so that camera calls run on the looper
 * passed to the constructor, while results and RxBus events are delivered on the main thread.
 * Opening the camera stores it as a one-item Flowable in mCameraObservable. Preview start,
 * parameter changes, preview callbacks, focus and picture capture all subscribe to that Flowable,
 * and their camera-side work is skipped while it is null. A cached Parameters object holds the
 * current settings and is pushed to the camera with setParameters. release blocks its caller until
 * the looper thread has stopped and released the camera, or until a timeout passes.
 */
package com.huawei.scanner.model.camera;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.ConditionVariable;
import android.os.Looper;
import android.util.Size;

import com.huawei.scanner.model.api.CameraService;
import com.huawei.scanner.model.api.ParameterKey;
import com.huawei.scanner.rxbus.ParameterEvent;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CollectionUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.MathUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机控制管理类
 *
 */
public class CameraServiceImpl implements CameraService {

    /**
     * Limit in milliseconds for each wait in release, both for an open still in progress and for
     * the looper thread to finish releasing; reaching it posts a failure event instead.
     */
    private static final long TIMEOUT_FOR_RELEASE_WAITING = 4500L;

    /**
     * Camera-thread looper: open, preview, parameter and callback work is scheduled on it through
     * AndroidSchedulers.from.
     */
    private Looper mLooper;

    /**
     * Shared cancel-focus action that cancelAutoFocus runs on the looper; a camera exception is
     * caught and logged here rather than thrown into the subscription, which has no error
     * consumer.
     */
    static Consumer<Camera> actionAutoCancelFocus = new Consumer<Camera>() {
        @Override
        public void accept(Camera camera) {
            try {
                camera.cancelAutoFocus();
            } catch (Exception e) {
                Logger.e("Scan_CameraServiceImpl", "cancel auto focus failed");
            }
        }
    };

    private CameraErrorCallback mErrorCallback;
    /**
     * Stored by takePicture and read later by autoFocusCallback, which passes them to
     * Camera.takePicture once focus completes; the shutter callback is cleared when the system is
     * muted.
     */
    private ShutterCallback mShutterCallback;
    private PictureCallback mRawCallback;
    private PictureCallback mJpgCallBack;

    /**
     * The caller's callback for autoFocus, kept in a field because actionAutoFocus is a fixed
     * Consumer that reads it only when it runs on the looper.
     */
    private AutoFocusCallback mAutoFocusCallback;
    private SurfaceTexture mSurfaceTexture;
    /**
     * One-item stream holding the open Camera; null means no camera is open. isCameraOpened
     * reports its state, and every camera action checks it before subscribing.
     */
    private Flowable<Camera> mCameraObservable;
    /**
     * Cached camera settings: read from the camera on open, edited by the setters, pushed back
     * with setParameters. The getters read this copy rather than the camera, and it is null until
     * the first open.
     */
    private Parameters mParameters;
    private RxBus mRxBus;
    /**
     * Inverse of the driver-to-view transform built in setMatrix; calculateTapArea uses it to map
     * a tapped square in view pixels into camera driver coordinates.
     */
    private Matrix mMatrix;
    //flag to record preview status. The preview will not start again without stopping the previous one.
    private boolean mIsPreviewStarted = false;

    /**
     * Monitor guarding mIsOpening: release waits on it, and openCamera calls notifyAll on it when
     * an open ends, whether it succeeded or failed.
     */
    private Object mSyncOpening = new Object();

    /**
     * True while Camera.open runs on the looper, so that a release arriving before
     * mCameraObservable is set knows to wait.
     */
    private boolean mIsOpening = false;

    /**
     * Only stores the looper and bus and creates the error callback and matrix; no camera is
     * opened until open is called.
     */
    public CameraServiceImpl(Looper looper, RxBus rxBus) {
        mErrorCallback = new CameraErrorCallback();
        mLooper = looper;
        mRxBus = rxBus;
        mMatrix = new Matrix();
    }

    /**
     * Stores the texture and tries to start preview. If the camera is not open yet, startPreview
     * returns at once and the open path starts preview after the camera arrives.
     */
    @Override
    public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
        Logger.d("Scan_CameraServiceImpl", "onSurfaceAvailable " + surfaceTexture);
        mSurfaceTexture = surfaceTexture;
        startPreview();
    }

    /**
     * Needs both an open camera and a surface, so whichever of open and onSurfaceAvailable
     * finishes second is the one that actually starts preview. The start runs on the looper, and
     * its boolean result is handled on the main thread.
     */
    @Override
    public void startPreview() {
        if (mCameraObservable == null || mSurfaceTexture == null) {
            return;
        }
        Logger.d("Scan_CameraServiceImpl", "startPreview");
        try {
            mCameraObservable.observeOn(AndroidSchedulers.from(mLooper))
                .flatMap(new Function<Camera, Flowable<Boolean>>() {
                    @Override
                    public Flowable<Boolean> apply(Camera camera) {
                        return doStartPreview(camera);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onNextStartPreview);
        } catch (NullPointerException e) {
            // mCameraObservable can be set to null by release between the check above and its use
            // here.
            Logger.d("Scan_CameraServiceImpl", "startPreview failed because of mCameraObservable is null");
        }
    }

    /**
     * Posts PREVIEW_STARTED only when doStartPreview really started preview; a false result, from
     * an earlier start or from a failure, posts nothing.
     */
    private Consumer<Boolean> onNextStartPreview = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean needNotify) {
            if (needNotify) {
                Logger.d("Scan_CameraServiceImpl", "post preview started event");
                mRxBus.post("PREVIEW_STARTED");
            }
        }
    };

    /**
     * Runs on the looper. When preview is already running it returns false without touching the
     * camera, so repeated calls from open and from the surface start preview only once. Any
     * exception from setPreviewTexture or startPreview is logged and also yields false.
     */
    private Flowable<Boolean> doStartPreview(Camera camera) {
        Logger.d("Scan_CameraServiceImpl", "doStartPreview " + camera + " " + Thread.currentThread().getName());
        if (!(mSurfaceTexture instanceof SurfaceTexture)) {
            Logger.e("Scan_CameraServiceImpl", "mSurfaceTexture type error.");
        }
        try {
            if (mIsPreviewStarted) {
                Logger.d("Scan_CameraServiceImpl", "ignore start preview because preview has been started! ");
                return Flowable.just(false);
            }
            if (mSurfaceTexture == null) {
                Logger.d("Scan_CameraServiceImpl", "doStartPreview: mSurfaceTexture == null");
            }
            camera.setPreviewTexture(mSurfaceTexture);
            Logger.begin("Scan_CameraServiceImpl", "startPreview");
            camera.startPreview();
            Logger.end("Scan_CameraServiceImpl", "startPreview");
            // Set only after startPreview succeeded; release clears it so that the next camera
            // opened can start preview again.
            mIsPreviewStarted = true;
            Logger.d("Scan_CameraServiceImpl", "doStartPreview: ");
        } catch (Exception e) {
            Logger.d("Scan_CameraServiceImpl", "startPreview failed");
            return Flowable.just(false);
        }
        return Flowable.just(true);
    }

    /**
     * Runs openCamera on the looper and calls startPreview on the main thread once a camera is
     * emitted; a failed open emits nothing, so no preview is attempted.
     */
    @Override
    public void open() {
        openCamera().subscribeOn(AndroidSchedulers.from(mLooper))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                Logger.d("Scan_CameraServiceImpl", "start preview after open camera");
                startPreview();
            }
        });
    }

    private void setOpening(boolean status) {
        mIsOpening = status;
    }

    private boolean getOpening() {
        return mIsOpening;
    }

    /**
     * A cold Observable: nothing happens until open subscribes. The opening flag is raised before
     * Camera.open and lowered with notifyAll on every path, so a waiting release wakes whether the
     * open succeeded, returned null or threw.
     */
    private Observable<Camera> openCamera() {
        return Observable.create(new ObservableOnSubscribe<Camera>() {
            @Override
            public void subscribe(ObservableEmitter<Camera> subscriber) {
                Logger.d("Scan_CameraServiceImpl", "open camera");
                Camera camera = null;
                try {
                    synchronized (mSyncOpening) {
                        setOpening(true);
                    }
                    Logger.begin("Scan_CameraServiceImpl", "open camera");
                    camera = Camera.open();
                    Logger.end("Scan_CameraServiceImpl", "open camera");
                    Logger.d("Scan_CameraServiceImpl", "mCameraObservable set value");
                    if (camera != null) {
                        camera.setErrorCallback(mErrorCallback);
                        // Published before the parameters are set, so a release woken by the
                        // notifyAll below can already find this camera and release it.
                        mCameraObservable = Flowable.just(camera);
                    }
                    synchronized (mSyncOpening) {
                        setOpening(false);
                        mSyncOpening.notifyAll();
                    }
                    if (camera == null) {
                        Logger.e("Scan_CameraServiceImpl", "open camera return null!");
                        mRxBus.post("OEPN_CAMERA_FALIED");
                        return;
                    }

                    // store initial parameters
                    mParameters = camera.getParameters();
                    // The display size in pixels is what setInitialParameters uses to choose the
                    // preview size.
                    Point point = AppUtil.getDefaultDisplaySize(new Point());
                    setInitialParameters(camera, new Size(point.x, point.y));
                } catch (Exception e) {
                    // Also reached when getParameters or setInitialParameters throws after the
                    // camera was published; the failure event is posted, yet the camera stays in
                    // mCameraObservable and is still emitted below.
                    synchronized (mSyncOpening) {
                        setOpening(false);
                        mSyncOpening.notifyAll();
                    }
                    mRxBus.post("OEPN_CAMERA_FALIED");
                    Logger.e("Scan_CameraServiceImpl", "fail to connect to camera service exception:" + e.getMessage());
                }
                // onNext fires only for a real camera and onComplete always follows, so
                // subscribers see zero or one camera.
                if (camera != null) {
                    subscriber.onNext(camera);
                }
                subscriber.onComplete();
            }
        });
    }

    /**
     * Works in two ways. With no camera published, it waits while an open is in progress and
     * returns once no open is pending. With a camera, it stops preview and releases the camera on
     * the looper, posts PREVIEW_STOPED on the main thread, and blocks the caller on a
     * ConditionVariable for up to the timeout.
     */
    @Override
    public void release() {
        Logger.d("Scan_CameraServiceImpl", "release camera");
        if (mCameraObservable == null) {
            synchronized (mSyncOpening) {
                while (getOpening()) {
                    try {
                        Logger.d("Scan_CameraServiceImpl", "release until camera open");
                        long startWaitTime = System.currentTimeMillis();
                        mSyncOpening.wait(TIMEOUT_FOR_RELEASE_WAITING);
                        long endWaitTime = System.currentTimeMillis();
                        // After waiting the full timeout, give up and post the open failure event.
                        if ((endWaitTime - startWaitTime) < TIMEOUT_FOR_RELEASE_WAITING) {
                            // Woken early, normally by openCamera's notifyAll, for example after
                            // 300 ms, which is below 4500: the recursive call finds the
                            // just-published camera and releases it. By then the flag is clear, so
                            // the loop ends.
                            release();
                        } else {
                            setOpening(false);
                            mRxBus.post("OEPN_CAMERA_FALIED");
                            return;
                        }
                    } catch (InterruptedException e) {
                        // After an interrupt the loop simply waits again while the flag is still
                        // set.
                        Logger.d("Scan_CameraServiceImpl", "release:InterruptedException ");
                    }
                }
                return;
            }
        }
        // Opened by the looper-side work once the camera has been released; the calling thread
        // blocks on it below.
        final ConditionVariable condition = new ConditionVariable();
        mCameraObservable.observeOn(AndroidSchedulers.from(mLooper))
            .doOnNext(new Consumer<Camera>() {
                @Override
                public void accept(Camera camera) {
                    // Preview is stopped before the release, and the preview flag is reset so that
                    // doStartPreview does not refuse a newly opened camera.
                    camera.stopPreview();
                    Logger.e("Scan_CameraServiceImpl", "call camera release");
                    camera.release();
                    mIsPreviewStarted = false;
                    Logger.d("Scan_CameraServiceImpl", "mCameraObservable set null");
                    mCameraObservable = null;
                    // release done
                    condition.open();
                    Logger.d("Scan_CameraServiceImpl", "release camera end in work thread!");
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Camera>() {
            @Override
            public void accept(Camera c) {
                mRxBus.post("PREVIEW_STOPED");
            }
        });

        // Also cleared at once on the calling thread, so isCameraOpened and the camera actions
        // stop using the camera before the looper has released it; the subscription above has
        // already captured the camera.
        mCameraObservable = null;
        long startWaitTime = System.currentTimeMillis();
        // block the release thread until release action has been completed,
        // waiting at most TIMEOUT_FOR_RELEASE_WAITING ms.
        condition.block(TIMEOUT_FOR_RELEASE_WAITING);
        long endWaitTime = System.currentTimeMillis();
        // block returns after 4500 ms or more only when it timed out, and then
        // RELEASE_CAMERA_FALIED is posted; an earlier return means the looper opened the
        // condition.
        if ((endWaitTime - startWaitTime) >= TIMEOUT_FOR_RELEASE_WAITING) {
            mRxBus.post("RELEASE_CAMERA_FALIED");
        }
    }

    /**
     * Applies the change on the looper, then posts a ParameterEvent carrying the key and value on
     * the main thread; nothing happens while no camera is open.
     */
    @Override
    public <T> void setParameter(final ParameterKey key,final T value) {
        if (mCameraObservable != null) {
            mCameraObservable.observeOn(AndroidSchedulers.from(mLooper))
                .flatMap(new Function<Camera, Flowable<ParameterEvent>>() {
                    @Override
                    public Flowable<ParameterEvent> apply(Camera camera) {
                        return doSetParameter(camera, key, value);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ParameterEvent>() {
                    @Override
                    public void accept(ParameterEvent parameterEvent) {
                        mRxBus.post(parameterEvent);
                    }
                });
        }
    }

    /**
     * Two keys are handled. camera.focus edits only the cached focus mode and does not call
     * setParameters; flash-mode with a String value is written and applied to the camera. Other
     * keys leave the settings unchanged. The event is emitted in every case, even when applying
     * failed.
     */
    private <T> Flowable<ParameterEvent> doSetParameter(Camera camera, ParameterKey key, T value) {
        if ("camera.focus".equals(key.getName())) {
            mParameters.setFocusMode((String) value);
        } else if ("flash-mode".equals(key.getName()) && value instanceof String) {
            try {
                Logger.d("Scan_CameraServiceImpl", "doSetParameter: " + key.getName() + " value:" + value);
                mParameters.set(key.getName(), (String) value);
                camera.setParameters(mParameters);
            } catch (Exception e) {
                Logger.d("Scan_CameraServiceImpl", "doSetParameter failed: " + key.getName() + " value:" + value
                    + " exception :" + e.toString());
            }
        }
        return Flowable.just(new ParameterEvent<>(key, value));
    }

    /**
     * Reads the cached parameters rather than the camera.
     */
    @Override
    public String getParameterValue(ParameterKey key) {
        return mParameters.get(key.getName());
    }

    /**
     * Only flash-mode has a supported list; any other key yields null, and so does the platform
     * call when the camera reports no flash modes.
     */
    @Override
    public List<String> getParameterSupports(ParameterKey key) {
        if ("flash-mode".equals(key.getName())) {
            return mParameters.getSupportedFlashModes();
        } else {
            return null;
        }
    }

    @Override
    public boolean isCameraOpened() {
        return mCameraObservable != null;
    }

    /**
     * This and the following callback helpers hand the request to the camera on the looper; with
     * no open camera they are dropped silently.
     */
    public void setOneShotPreviewCallback(final PreviewCallback callback) {
        doCameraAction(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                camera.setOneShotPreviewCallback(callback);
            }
        });
    }

    public void setPreviewCallbackWithBuffer(final PreviewCallback callback) {
        doCameraAction(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                camera.setPreviewCallbackWithBuffer(callback);
            }
        });
    }

    public void setPreviewCallback(final PreviewCallback callback) {
        doCameraAction(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                camera.setPreviewCallback(callback);
            }
        });
    }

    /**
     * Queued on the same looper as the other actions, so it reaches the camera after actions
     * queued earlier, such as setPreviewCallbackWithBuffer.
     */
    public void addCallbackBuffer(final byte[] callbackBuffer) {
        doCameraAction(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                camera.addCallbackBuffer(callbackBuffer);
            }
        });
    }

    /**
     * Capture happens in two steps: this action sets the rotation, starts autofocus with
     * autoFocusCallback and stores the three callbacks, and the picture itself is taken when focus
     * completes. When the system is muted, no shutter callback is passed on.
     */
    public void takePicture(final ShutterCallback shutterCallback, final PictureCallback rawCallback,
        final PictureCallback jpgCallBack) {
        doCameraAction(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                Logger.d("Scan_CameraServiceImpl", "do takePicture");
                // call autofocus before takePicture.
                try {
                    mParameters.setRotation(90);
                    camera.setParameters(mParameters);
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    Logger.d("Scan_CameraServiceImpl", "call: autoFocus failed:" + e.toString());
                }
                mShutterCallback = shutterCallback;
                mRawCallback = rawCallback;
                mJpgCallBack = jpgCallBack;
                if (AppUtil.isSystemMute()) {
                    mShutterCallback = null;
                }
            }
        });
    }

    /**
     * Picks a preview size for the display size and screen ratio, sets the display orientation and
     * picture size, and prefers continuous-picture focus and auto flash when supported. After
     * applying the settings it reads them back, so the cache holds what the camera accepted.
     * setMatrix must come after that read-back because it uses getPreviewSize.
     */
    private void setInitialParameters(Camera camera, Size surfaceSize) {
        // Set the preview size
        List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
        Camera.Size optimalSize =  AppUtil.getOptimalPreviewSize2(surfaceSize, sizes, AppUtil.getScreenRatio());
        Camera.Size original = mParameters.getPreviewSize();
        if (!original.equals(optimalSize)) {
            mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
        }
        // set rotation angle
        int orientation = AppUtil.getCameraDisplayOrientation(AppUtil.getDisplayRotation(), 0);
        camera.setDisplayOrientation(orientation);
        setPictureSize();
        if (mParameters.getSupportedFocusModes() != null
            && mParameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (mParameters.getSupportedFlashModes() != null
            && mParameters.getSupportedFlashModes().contains(Parameters.FLASH_MODE_AUTO)) {
            mParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
        }
        camera.setParameters(mParameters);
        mParameters = camera.getParameters();
        setMatrix();
    }

    /**
     * set matrix
     */
    private void setMatrix() {
        // Preview width and height are swapped here: a 1920x1080 preview gives viewWidth 1080 and
        // viewHeight 1920.
        final int viewWidth = getPreviewSize().height;
        final int viewHeight = getPreviewSize().width;
        Matrix matrix = new Matrix();
        // 计算缩放系数
        int orientation = AppUtil.getCameraDisplayOrientation(AppUtil.getDisplayRotation(), 0);
        prepareMatrix(matrix, false, orientation, viewWidth, viewHeight);
        // The forward matrix maps driver coordinates to view pixels; its inverse is kept so that
        // view pixels map back to driver coordinates.
        matrix.invert(mMatrix);
    }

    /**
     * Example with no mirror, orientation 90, view 1080x1920: driver point (1000, 0) rotates to
     * (0, 1000), scales to (0, 960), then translates to (540, 1920).
     */
    private void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        // Need mirror for front camera.
        matrix.setScale(mirror ? -1 : 1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(displayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(viewWidth / 2000F, viewHeight / 2000F);
        matrix.postTranslate(viewWidth / 2F, viewHeight / 2F);
    }

    /**
     * set the picture to a suitable size
     */
    private void setPictureSize() {
        // Tries AppUtil.get2MPictureSize first; if that gives null and the list is non-empty, it
        // falls back to getMinimalPictureSizeBiggerThan2M with the screen ratio. If both give
        // null, the picture size is left unchanged.
        List<Camera.Size> supported = mParameters.getSupportedPictureSizes();
        Camera.Size pSize = AppUtil.get2MPictureSize(supported);
        if (pSize == null && !CollectionUtil.isEmptyCollection(supported)) {
            pSize = AppUtil.getMinimalPictureSizeBiggerThan2M(supported, AppUtil.getScreenRatio());
        }
        if (pSize != null) {
            mParameters.setPictureSize(pSize.width, pSize.height);
            Logger.v("Scan_CameraServiceImpl", String.format("setPictureSize  pictureSize:h:%d , w:%d", pSize.height, pSize.width));
        }
    }

    /**
     * Second step of takePicture: the camera calls it when focus ends, and it takes the picture
     * whether or not focus succeeded, using the callbacks that takePicture stored.
     */
    private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, final Camera camera) {
            // take picture actions after autofocus.
            try {
                camera.takePicture(mShutterCallback, mRawCallback, mJpgCallBack);
            } catch (Exception e) {
                Logger.d("Scan_CameraServiceImpl", "onAutoFocus: takePicture failed ");
            }
        }
    };

    /**
     * Stores the callback and then runs actionAutoFocus on the looper; a second call made before
     * the first one runs replaces the callback for both.
     */
    public void autoFocus(AutoFocusCallback callback) {
        mAutoFocusCallback = callback;
        doCameraAction(actionAutoFocus);
    }

    private Consumer<Camera> actionAutoFocus = new Consumer<Camera>() {
        @Override
        public void accept(Camera camera) {
            try {
                camera.autoFocus(mAutoFocusCallback);
            } catch (Exception e) {
                Logger.e("Scan_CameraServiceImpl", "auto focus failed");
            }
        }
    };

    public void cancelAutoFocus() {
        Logger.d("Scan_CameraServiceImpl", "cancelAutoFocus");
        doCameraAction(actionAutoCancelFocus);
    }

    /**
     * Registered on each opened camera. On an error it releases the camera, blocking until that
     * finishes or times out, and then posts CAMERA_EXCEPTION_RECEIVED.
     */
    private class CameraErrorCallback implements ErrorCallback {
        @Override
        public void onError(int error, Camera camera) {
            Logger.e("Scan_CameraServiceImpl", "Scanner got camera error callback. error=" + error);
            release();
            mRxBus.post("CAMERA_EXCEPTION_RECEIVED");
        }
    }

    /**
     * 执行相机相关的回调
     *
     * @param action
     *            具体的回调方法
     */
    private void doCameraAction(Consumer<? super Camera> action) {
        // With no open camera the action is skipped. Otherwise it runs on the looper with no error
        // consumer; the focus, picture and parameter actions catch their own exceptions.
        if (mCameraObservable != null) {
            mCameraObservable.observeOn(AndroidSchedulers.from(mLooper)).subscribe(action);
        }
    }

    /**
     * 获取预览尺寸
     *
     * @return 预览尺寸
     */
    public Camera.Size getPreviewSize() {
        // Taken from the cache, which after open holds the size read back in setInitialParameters.
        return mParameters.getPreviewSize();
    }

    /**
     * Edits the cache at once on the calling thread, then applies the whole cached Parameters on
     * the looper. Null area lists are passed straight to Camera.Parameters, where null lets the
     * driver choose the areas.
     */
    public void setFocus(List<Area> focusArea, List<Area> meteringArea, final String focusMode) {
        mParameters.setFocusMode(focusMode);
        mParameters.setFocusAreas(focusArea);
        mParameters.setMeteringAreas(meteringArea);
        Logger.d("Scan_CameraServiceImpl",
            "focusMode: " + mParameters.getFocusMode() + "focusArea:" + mParameters.getFocusAreas() + "meteringArea"
                + mParameters.getMeteringAreas());
        doCameraAction(new Consumer<Camera>() {
            @Override
            public void accept(Camera camera) {
                try {
                    camera.setParameters(mParameters);
                    Logger.d("Scan_CameraServiceImpl", "setFocus:" + focusMode);
                } catch (Exception e) {
                    Logger.e("Scan_CameraServiceImpl", "set focus mode failed" + e.toString());
                }
            }
        });
    }

    /**
     * A null point requests auto focus with no areas; otherwise a single area of weight 1 around
     * the point is built and used for both focus and metering.
     */
    public void setFocusAuto(Point point) {
        if (point == null) {
            setFocus(null, null, Camera.Parameters.FOCUS_MODE_AUTO);
            return;
        }
        List<Area> focusArea = new ArrayList<Camera.Area>();
        focusArea.add(new Camera.Area(new Rect(), 1));
        calculateTapArea(point.x, point.y, 1f, focusArea.get(0).rect);
        setFocus(focusArea, focusArea, Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Builds a square a tenth of the larger preview side and keeps it inside the preview. For a
     * 1920x1080 preview with multiple 1, the side is 1920 / 10 * 1 = 192; a tap at x=50 gives 50 -
     * 96 = -46, which is clamped to 0. The square is then mapped through mMatrix into driver
     * coordinates.
     */
    private void calculateTapArea(int x, int y, float areaMultiple,
        Rect rect) {
        int screenNailWidth = getPreviewSize().width;
        int screenNailHeight = getPreviewSize().height;
        int areaSize = (int) (MathUtil.max(screenNailWidth, screenNailHeight) / 10 * areaMultiple);
        int left = AppUtil.clamp(x - areaSize / 2, 0, screenNailWidth - areaSize);
        int top = AppUtil.clamp(y - areaSize / 2, 0, screenNailHeight - areaSize);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        mMatrix.mapRect(rectF);
        AppUtil.rectFToRect(rectF, rect);
        Logger.d("Scan_CameraServiceImpl", String.format("calculateTapArea, rect [l,t,r,b] = [%d,%d,%d,%d]",
            rect.left, rect.top, rect.right, rect.bottom));
    }

    /**
     * Returns to continuous-picture focus and clears the focus and metering areas.
     */
    public void setFocusContinuous() {
        setFocus(null, null, Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }
}
