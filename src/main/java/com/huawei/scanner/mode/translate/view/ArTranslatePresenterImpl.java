/*
 * Runs the augmented-reality camera translation mode by tying together a camera preview provider,
 * a translation engine model, the translation view and the main view. startArTranslate hands the
 * preview TextureView's surface texture to the model. The model's callbacks then report animation,
 * alignment, errors and a ready surface, which is switched into the preview provider on a private
 * handler thread. String events on the shared RxEventBus sequence stopping and restarting the
 * preview. For multi-screen display, preview frames flow on the computation scheduler into a pool,
 * and a background loop polls that pool and shows each bitmap on the main thread. setActivity and
 * setView must run before start, init and startArTranslate, which dereference the provider and
 * view they set.
 */
package com.huawei.scanner.mode.translate.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.TextureView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.TranslateUtils;
import com.huawei.scanner.R;
import com.huawei.scanner.activity.PicTranslateActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.cameramodule.CameraPreviewHost;
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder;
import com.huawei.scanner.calorie2.CopyResultHelper;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.commonutil.BackgroundExecutor;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.language.LanguageManager;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.reporting.ScreenModeUtil;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback;
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView;
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo;
import com.huawei.scanner.hivisioncommon.mainui.contract.ImageSource;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModePresenter;
import com.huawei.scanner.hivisioncommon.preview.TransformChain;
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener;
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory;
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2;
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo;
import com.huawei.scanner.hivisioncommon.callback.OrientationCallback;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.keyguard.engine.KeyguardEngine;
import com.huawei.scanner.mode.main.ShareTipState;
import com.huawei.scanner.mode.translate.ArTranslatePreviewProvider;
import com.huawei.scanner.mode.translate.PreviewTranslateMode;
import com.huawei.scanner.mode.translate.TranslateLanguageHandle;
import com.huawei.scanner.mode.translate.TranslateStateReporter;
import com.huawei.scanner.mode.translate.ar.ArTranslateMode;
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene;
import com.huawei.scanner.reporter.NetworkErrorReporter;
import com.huawei.scanner.receiver.NetworkConnectListener;
import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.imaging.HwCloudCutUtil;
import com.huawei.scanner.util.report.TranslateReporterUitls;
import com.huawei.scanner.view.ScannerActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;
import org.koin.core.parameter.ParametersHolderKt;

/**
 * Camera - Ar Translate Presenter
 * Camera - 增强现实翻译 Presenter
 *
 */
public class ArTranslatePresenterImpl implements ArTranslatePresenter, GalleryCallback, OrientationCallback,
        NetworkConnectListener {
    /**
     * Log tag, also used as the name of the private HandlerThread.
     */
    private static final String TAG = "ArTranslatePresenterImpl";

    /**
     * Minimum gap in milliseconds between orientation changes that setViewOrientation acts on;
     * changes arriving sooner are dropped, not deferred.
     */
    private static final int TIP_REFRESH_TIME_INTERVAL = 800;

    /**
     * Model error code that handlerError turns into the AR_TRANSLATE_ERROR_RESULT bus event.
     */
    private static final int VIDEO_TRANSLATION_ERROR_RESULT = 10004;

    /**
     * Model error code that handlerError turns into the AR_TRANSLATE_KEY_ERROR_EVENT bus event.
     */
    private static final int ERROR_CODE_KEY = 30000;

    /**
     * Render state value from the model that onSurfaceTextureUpdated treats as a rendered
     * translation result.
     */
    private static final int RENDER_STATE = 1;

    private static final long TALK_BACK_DELAY_MS = 500L;

    /**
     * Shared event channel: this class both posts string events to it and, through
     * initArTranslatePreview, consumes them.
     */
    private RxEventBus mRxBus;

    /**
     * Set by setActivity; used for assets, menus, the gallery intent, the screen-mode report and
     * the lifecycle check in restartPreview.
     */
    private Activity mActivity;

    /**
     * Background thread started in the constructor whose looper backs mHandler; quit in destroy.
     */
    private HandlerThread mThread;

    /**
     * Runs surface switching, capture, deferred preview restarts and the stop sequence in pause
     * one at a time, in posting order, off the main thread.
     */
    private Handler mHandler;

    /**
     * Main view set by setMainPresenter; supplies toasts, tips, the bottom bar and the transform
     * matrix for fold phones.
     */
    private MainView mMainPresenter;

    /**
     * Overlay-frame info fetched from Koin and filled in by initModeInfo.
     */
    private CommonModeInfo commonModeInfo;

    private TranslateView mTranslationView;

    /**
     * Source of the origin and target language indices used in usage reports.
     */
    private LanguageManager mLanguageManager;

    /**
     * Language pair handed to the model, to reports and to the gallery activity; it is filled from
     * mLanguageManager in the constructor.
     */
    private TranslateLanguageHandle mLanguageHandle = new TranslateLanguageHandle();

    /**
     * TextureView from the last startArTranslate call; it is stored only after it was checked as
     * non-null and available.
     */
    private TextureView mPreviewTextureView;

    /**
     * Last rotation accepted by setViewOrientation, after adjustRotation.
     */
    private int mOrientation;

    /**
     * Created by initPreviewProvider; stays null until setActivity receives a non-null activity.
     */
    private ArTranslatePreviewProvider mPreviewProvider;

    /**
     * Becomes true once the provider accepts the model's surface texture; the PREVIEW_STARTED
     * handler only continues the preview while it is true, and pause clears it.
     */
    private boolean mIsTranslateStart;

    /**
     * Whether a rendered result has been seen since the last TRANSLATE_SEC_ANIMATION_START_EVENT;
     * it gates onFirstResult to once per animation start.
     */
    private boolean mIsHadResult;

    /**
     * Keeps the no-network toast in resume to one showing per offline stretch; it resets when
     * resume sees a connection.
     */
    private boolean mToastHasShown = false;

    /**
     * Timestamp of the last orientation change accepted by the debounce in setViewOrientation.
     */
    private long mLastOrientationChangedTimeMillis;

    /**
     * Time of the last TRANSLATE_SCREEN_ON post; it starts at 0, so the first rendered update
     * always posts.
     */
    private long mLastTimeMillis;

    /**
     * Camera preview size with width and height swapped, used as the surface texture buffer size.
     */
    private Size mArPreviewSize;

    /**
     * Whether AR translation is running; it is atomic because the background preview loop reads
     * it. startArTranslate and initAndRestartArTranslate set it, and pause clears it.
     */
    private AtomicBoolean mIsStart = new AtomicBoolean(false);

    /**
     * True from the stop task posted by pause until AR_TRANSLATE_STOP_END_EVENT arrives; while it
     * is set, restartPreview records a pending restart instead of switching the surface.
     */
    private boolean mIsTranslateStopRun;

    /**
     * Pending restart recorded by restartPreview during a stop; the STOP_END handler replays it
     * with mExpectRestartPreviewSize and then clears it.
     */
    private boolean mIsNeedRestartPreview;

    private Size mExpectRestartPreviewSize;

    /**
     * Set by pauseArTranslate and cleared by resumeArTranslate or a deferred restart.
     */
    private boolean mIsPauseArTranslate;

    /**
     * Once set after the first rendered result, the click-screen toast in onSurfaceTextureUpdated
     * is never shown again by this instance.
     */
    private boolean isForbiddenToast = false;


    /**
     * Translation engine model from Koin; most presenter calls delegate to it.
     */
    private final ArTranslateMode iArTranslateModel = KoinJavaComponent.get(ArTranslateMode.class);

    private final MenuFactory menuFactory = KoinJavaComponent.get(MenuFactory.class);

    /**
     * Gate for the multi-screen preview: the polling loop runs only while it is true, and
     * stopMultiScreenTranslationPreview clears it to end the loop.
     */
    private AtomicBoolean mIsMultiScreenTransPreviewStart = new AtomicBoolean(false);

    /**
     * Thread of the most recently started preview loop; older loops exit when it changes.
     */
    private volatile Thread mPreviewLoopThread;

    /**
     * Initial capacity of the builder in getTranslatedText; the builder grows past it as needed.
     */
    private static final int DEFAULT_BUFFER_SIZE = 16;

    private static final int MULTI_SCREEN_TRANS_PREVIEW_NUM = 2;

    /**
     * Subscription created by buildPreviewFlow; stopMultiScreenTranslationPreview disposes it and
     * nulls it.
     */
    private Disposable mTransFlowDisposable;

    /**
     * Set when the model reports error code 118 and cleared by pause; initAndRestartArTranslate
     * acts only while it is set.
     */
    private boolean isInitArEngineWenNetworkError = false;

    /**
     * Camera host created in initPreviewProvider; getBitmap reads the preview bitmap from it.
     */
    private CameraPreviewHost cameraController;

    /**
     * Frame pool between the producer (buildPreviewFlow) and the consumer (runPreviewImageLoop);
     * it is cleared whenever the multi-screen preview stops.
     */
    private PreviewTranslateMode mTranslationPreviewImagePool = KoinJavaComponent.get(PreviewTranslateMode.class);

    private TranslateStateReporter mMultiScreenTranslateReporter = KoinJavaComponent.get(TranslateStateReporter.class);

    private MultiScreenTranslateStateScene mMultiScreenTranslateStateScene = KoinJavaComponent
            .get(MultiScreenTranslateStateScene.class);

    /**
     * Minimum gap in milliseconds (20 s) between TRANSLATE_SCREEN_ON posts while results render.
     */
    private static final int RENDER_STATE_SCREEN_TIME = 20000;

    /**
     * Model callbacks, registered by init; each one becomes either a bus event or a presenter
     * call.
     */
    private ArTranslateInterface.ITranslationCallback mArTranslateCallback =
            new ArTranslateInterface.ITranslationCallback() {
        @Override
        public void onAnimState(boolean start) {
            Logger.logInfo(TAG,"onAnimState:" + start);
            if (start) {
                // doStartAnimation posts the animation event only while translation is enabled,
                // and it also reports language usage.
                doStartAnimation();
            } else {
                stopAnimation();
            }
        }

        @Override
        public void onAlignTextState(boolean show) {
            Logger.logInfo(TAG,"onAlignTextState:" + show);
            if (mRxBus != null) {
                if (show) {
                    mRxBus.post("AR_TRANSLATE_ALIGNMENT_TIP_SHOW");
                } else {
                    mRxBus.post("AR_TRANSLATE_ALIGNMENT_TIP_HIDE");
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            Logger.logInfo(TAG, "errorCode is:" + errorCode);
            // handlerError maps the code to a bus event or the restart flag and reports the
            // failure.
            handlerError(errorCode);
        }

        @Override
        public void onTranslationLoading(boolean loading) {
            Logger.logInfo(TAG,"onTranslationLoading:" + loading);
        }

        @Override
        public void onStopCallback() {
            Logger.logInfo(TAG,"onStopCallback");
            // The STOP_END handler in initArTranslatePreview clears mIsTranslateStopRun and
            // replays any deferred restart.
            mRxBus.post("AR_TRANSLATE_STOP_END_EVENT");
        }

        @Override
        public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
            // Queues the surface switch on the handler thread, while the blur is cleared right
            // away on this thread.
            handleSurfaceTextureReady(surfaceTexture);
            mRxBus.post("CLEAR_PREVIEW_BLUR");
        }

        @Override
        public void releaseSurfaceTexture() {
            mMainPresenter.releaseSurfaceTexture();
        }

        @Override
        public void onSecAnimState(boolean start) {
            // Unlike doStartAnimation, this path posts without checking isTranslateEnabled and
            // reports nothing.
            if (start) {
                if (mRxBus != null) {
                    mRxBus.post("TRANSLATE_SEC_ANIMATION_START_EVENT");
                }
            } else {
                stopAnimation();
            }
        }
    };

    /**
     * Only handed to the menu factory when the share/save menu is enabled, so it acts on the share
     * and save ids and ignores the rest.
     */
    private final MenuActionListener onMenuClickListener = new MenuActionListener() {
        @Override
        public void onMenuAction(String menuId) {
            if ("MENU_SHARE".equals(menuId)) {
                onShareMenuClick();
            }
            if ("MENU_SAVE".equals(menuId)) {
                onSaveMenuClick();
            }
        }
    };

    /**
     * Starts the handler thread before anything can post to mHandler, then fills the mode info and
     * language pair.
     */
    public ArTranslatePresenterImpl(RxEventBus rxBus) {
        mRxBus = rxBus;
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        initModeInfo();
        mLanguageManager = KoinJavaComponent.get(LanguageManager.class);
        mLanguageHandle.setTranslateParams(mLanguageManager);
    }

    /**
     * Runs 500 ms after the first rendered result, scheduled by onFirstResult.
     */
    private void notifyFirstResultView() throws Throwable {
        if (mTranslationView != null) {
            mTranslationView.refreshResult();
        }
    }

    /**
     * Called on the main thread; the Flowable.just emits the same object it wraps, so
     * emittedBitmap is the polled bitmap itself and only originBitmap is shown.
     */
    private void showTranslationBitmap(Bitmap originBitmap, Bitmap emittedBitmap) throws Throwable {
            mTranslationView.showBitmap(originBitmap);
    }

    private void runPreviewImageLoop() {
        // Polls while mIsStart and the multi-screen preview flag are true and this is the newest
        // loop. Each non-null bitmap is shown on the main thread.
        mPreviewLoopThread = Thread.currentThread();
        while (mIsStart.get() && mIsMultiScreenTransPreviewStart.get()
                && mPreviewLoopThread == Thread.currentThread()) {
            Bitmap originBitmap = mTranslationPreviewImagePool.pollBitmap();
            if (originBitmap != null) {
                // The one-item Flowable moves display onto the Android main thread, since views
                // must be touched there, while polling stays on the background thread.
                Flowable.just(originBitmap).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(emittedBitmap -> showTranslationBitmap(originBitmap, emittedBitmap));
            }
        }
    }

    /**
     * Frames from the image source are moved to the computation scheduler and offered into the
     * pool for runPreviewImageLoop; if the source gives no flowable, nothing is subscribed and
     * mTransFlowDisposable keeps its previous value.
     */
    private void buildPreviewFlow(ImageSource imageSource) {
        Logger.logInfo("ArTranslatePresenterImpl","buildPreviewFlow provider:" + imageSource.toString());
        Flowable<BitmapHolder> translateImageFlow = imageSource.provideImageFlowable();
        if (translateImageFlow != null) {
            mTransFlowDisposable = translateImageFlow.observeOn(Schedulers.computation())
                    .subscribe(imageFrame -> addPreviewFrame(imageFrame));
        }
    }

    /**
     * The animation event needs translation enabled, but the language usage report is sent either
     * way.
     */
    private void doStartAnimation() {
        if (mRxBus != null) {
            Logger.logDebug(TAG, "startAnimation");
            if (iArTranslateModel.isTranslateEnabled()) {
                mRxBus.post("TRANSLATE_SEC_ANIMATION_START_EVENT");
            }
        }
        reportLanguageStatus();
    }

    private void addPreviewFrame(BitmapHolder bitmapHolder) throws Throwable {
        mTranslationPreviewImagePool.offerFrame(bitmapHolder);
    }

    /**
     * The switch runs on the handler thread, so it is ordered with capture, restart and stop. If
     * changeSurface fails, mIsTranslateStart keeps its value and the mask and alignment tip are
     * left alone.
     */
    private void handleSurfaceTextureReady(final SurfaceTexture surfaceTexture) {
        Logger.logInfo(TAG, "onSurfaceTextureReady");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mPreviewProvider.changeSurface(surfaceTexture)) {
                    Logger.logDebug(TAG, "changeSurface error");
                    return;
                }

                if (mTranslationView != null) {
                    mTranslationView.setMaskVisible(false);
                }
                mIsTranslateStart = true;
                if (mRxBus != null && iArTranslateModel.isTranslateEnabled()) {
                    Logger.logDebug(TAG, "startLoading");
                    mRxBus.post("AR_TRANSLATE_ALIGNMENT_TIP_SHOW");
                }
            }
        });
    }

    /**
     * For example, 30000 posts the key error event and 10004 posts the error-result event. 118
     * only sets the flag that makes the next network-connected callback reinitialise, and any
     * other code is only logged. Every code is then reported as a failure with the current
     * language pair.
     */
    private void handlerError(int errorCode) {
        if (errorCode == ERROR_CODE_KEY) {
            postMessage("AR_TRANSLATE_KEY_ERROR_EVENT");
        } else if (errorCode == VIDEO_TRANSLATION_ERROR_RESULT) {
            postMessage("AR_TRANSLATE_ERROR_RESULT");
        } else {
            if (errorCode == 118) {
                isInitArEngineWenNetworkError = true;
            } else {
                Logger.logInfo(TAG, "handlerError errorCode: " + errorCode);
            }
        }
        TranslateReporterUitls.reportFail(getLanguageHandle().getOriginLanguage(),
                        getLanguageHandle().getTargetLanguage(),errorCode);
    }

    /**
     * Acts only after the model has reported code 118. Clearing the flag first keeps later
     * connectivity callbacks from repeating the work. It reregisters callbacks and resumes the
     * preview, then repeats the steps of startArTranslate: mark started, stop the provider and the
     * multi-screen preview, and give the model the stored texture's surface.
     */
    private void initAndRestartArTranslate() {
        Logger.logInfo(TAG, "initAndRestartArTranslate -- " + isInitArEngineWenNetworkError);
        if (!isInitArEngineWenNetworkError) {
            return;
        }
        isInitArEngineWenNetworkError = false;
        init();
        resumeArTranslate();
        mIsStart.set(true);
        if (mPreviewProvider != null) {
            mPreviewProvider.stop();
        }
        stopMultiScreenTranslationPreview();
        if (mActivity != null && mPreviewTextureView != null) {
            iArTranslateModel.startTranslateVideo(mActivity.getAssets(),mPreviewTextureView.getSurfaceTexture());
        }
        iArTranslateModel.setPreviewSize(getLanguageHandle().getOriginLanguage(),
                getLanguageHandle().getTargetLanguage());
    }

    /**
     * Subscribes to string events on the main thread and registers the subscription with the bus's
     * own disposables.
     */
    private void initArTranslatePreview() {
        mRxBus.addDisposable(mRxBus.toFlowable(String.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String translateEvent) {
                        // The stop sequence has finished, so a restart that restartPreview
                        // deferred while it ran can now proceed with the saved size.
                        if ("AR_TRANSLATE_STOP_END_EVENT".equals(translateEvent)) {
                            Logger.logInfo(TAG, "AR_TRANSLATE_STOP_END_EVENT");
                            mIsTranslateStopRun = false;
                            if (mIsNeedRestartPreview) {
                                Logger.logInfo(TAG, "need restart Preview");
                                restartPreview(mExpectRestartPreviewSize);
                                mIsNeedRestartPreview = false;
                            }
                        } else if ("PREVIEW_STARTED".equals(translateEvent)) {
                            Logger.logInfo(TAG, "start continue PREVIEW_STARTED_EVENT");
                            // Continues only if the model's surface was accepted; the frame flow
                            // is rebuilt, but the polling loop starts only on the main screen.
                            if (mIsTranslateStart && mPreviewProvider != null) {
                                mPreviewProvider.continueStart();
                                buildPreviewFlow(mPreviewProvider);
                                if (BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
                                    startMultiScreenPreviewLoop();
                                }
                            }
                        } else if ("TRANSLATE_SEC_ANIMATION_START_EVENT".equals(translateEvent)) {
                            Logger.logInfo(TAG, "start continue TRANSLATE_SEC_ANIMATION_START_EVENT");
                            // The next rendered update counts as a first result again, so
                            // onFirstResult fires once more.
                            mIsHadResult = false;
                        } else {
                            Logger.logInfo(TAG, "ArTranslatePresenterImpl accept other case:" + translateEvent);
                        }
                    }
                }));
    }

    private void initModeInfo() {
        commonModeInfo = KoinJavaComponent.get(CommonModeInfo.class);
        // The focus size comes from the ui_0_dp dimension; the rect spans the screen width by the
        // scan height.
        int focusSize = (int) AppDisplayUtil.getScaledWidth(R.dimen.ui_0_dp);
        commonModeInfo.updateResult(new ModeRectInfo(AppDisplayUtil.getScreenWidthPixels(BaseAppUtil.getAppContext())
                , AppDisplayUtil.getScreenScanHeight(), focusSize), R.string.mode_ar_translator,
                "ar_translator", false);
        commonModeInfo.setSavingEnabled(true);
    }

    private void initPreviewProvider(ComponentActivity activity) {
        if (activity == null) {
            return;
        }
        // The camera host is resolved with the activity as its Koin parameter, and the preview
        // provider with that host's camera API.
        cameraController = (CameraPreviewHost) KoinJavaComponent.get(CameraPreviewHost.class,
                null, () -> ParametersHolderKt.parametersOf(activity));
        CameraApi cameraHandle = cameraController.getCameraApi();
        mPreviewProvider = (ArTranslatePreviewProvider) KoinJavaComponent.get(ArTranslatePreviewProvider.class,
                null, () -> ParametersHolderKt.parametersOf(cameraHandle));

        mPreviewProvider.setTranslateCallBack(new ArTranslatePreviewProvider.TranslateCallback() {
            @Override
            public void onStartRequested() {
                // A start request with a main view set shows the no-network toast and reports both
                // the network error and the tip.
                if (mMainPresenter != null) {
                    NetworkErrorReporter networkErrorReporter =
                            KoinJavaComponent.get(NetworkErrorReporter.class);
                    networkErrorReporter.reportUnknownNetworkError();
                    mMainPresenter.showToast(R.string.toast_shopping_network_no_connect_tips);
                    reportTip();
                }
            }

            @Override
            public void onFocusChanged(boolean isFocused) {
                // Focus changes go straight to the model; pause and pauseArTranslate also force it
                // to false there.
                iArTranslateModel.notifyCameraFocused(isFocused);
            }
        });
    }

    /**
     * True only for a ScannerActivity whose lifecycle is RESUMED; any other activity type gives
     * false, which makes restartPreview skip the surface change.
     */
    private boolean isActivityLifecycleNormal() {
        if (!(mActivity instanceof ScannerActivity)) {
            return false;
        }

        ScannerActivity scannerActivity = (ScannerActivity) mActivity;
        Lifecycle.State currentState = scannerActivity.getLifecycle().getCurrentState();
        Logger.logInfo(TAG, "current activity state: " + currentState);

        return currentState.equals(Lifecycle.State.RESUMED);
    }

    /**
     * Reads the view's isTranslating state; with no view attached it reports false, so
     * isNeedShowTopTip returns true.
     */
    private boolean isLanguagePickerShowing() {
        if (mTranslationView != null) {
            return mTranslationView.isTranslating();
        }
        return false;
    }

    /**
     * With multi-screen allowed and a non-empty bitmap, the result keeps only the left half of the
     * camera bitmap. If the view has a translated bitmap and a transform matrix, the translated
     * bitmap goes through the matrix, its left half is scaled to the camera half, and the two are
     * merged. For example, a 2000x1000 frame keeps 1000x1000, and a zoomed 1600x800 overlay gives
     * an 800x800 left half scaled to 1000x1000. A failed merge falls back to the whole original
     * bitmap.
     */
    private Bitmap mergeBitmapIfNeeded(Bitmap bitmap) {
        if (!isAllowShowMultiScreen() || BitmapUtil.isEmptyBitmap(bitmap)) {
            return bitmap;
        }
        Optional<Bitmap> bitmapLeftHalf = Optional.of(Bitmap.createBitmap(bitmap, 0,
                0, bitmap.getWidth() / 2, bitmap.getHeight()));
        Optional<Bitmap> translatedBitmapOpt = mTranslationView.getBitmap2();
        Optional<Matrix> transformMatrixOpt = mTranslationView.getTransformMatrix();
        if (!translatedBitmapOpt.isPresent() || !transformMatrixOpt.isPresent()) {
            // Without a translated overlay, only the camera's left half is returned.
            return bitmapLeftHalf.get();
        }

        Bitmap translatedBitmap = translatedBitmapOpt.get();
        Bitmap zoomedBitmap = Bitmap.createBitmap(translatedBitmap, 0, 0,
                translatedBitmap.getWidth(), translatedBitmap.getHeight(),
                transformMatrixOpt.get(), true);
        Bitmap splitBitmap = BitmapUtil.zoomImageSpecialArea(zoomedBitmap,
                new Rect(0, 0, zoomedBitmap.getWidth() / 2, zoomedBitmap.getHeight()),
                bitmapLeftHalf.get().getWidth(), bitmapLeftHalf.get().getHeight());
        Optional<Bitmap> mergedBitmap = BitmapUtil.mergeBitmaps(splitBitmap,
                bitmapLeftHalf.get());

        return mergedBitmap.orElse(bitmap);
    }

    private void onFirstResult() {
        // The 500 ms delay gives the view time before refreshResult; no disposable is kept, so the
        // call cannot be cancelled once scheduled.
        Completable.complete().delay(500L, TimeUnit.MILLISECONDS)
                .subscribe(() -> notifyFirstResultView());
    }

    /**
     * Builds and sends a throttled save-click report with the current operation and fold and split
     * state.
     */
    private void onSaveMenuClick() {
        TranslateStateReporter multiScreenTranslateReporter = KoinJavaComponent
                .get(TranslateStateReporter.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transmode", "AR");
            jsonObject.put("operation",
                    TranslateReporterUitls.getOperation());
            jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
            jsonObject.put("split", multiScreenTranslateReporter.getSplitState());
            BasicReporter.reportCommonThrottled(BaseAppUtil.getAppContext(),
                    ReportEventId.TRANSLATION_CLICK_SAVE.getCode(), jsonObject);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "onSaveMenuClick JSONException");
        }
    }

    /**
     * Shows the mask, then reports the share click. The last recorded operation is used when
     * present, otherwise the current one, and the last operation is cleared so a later share falls
     * back to the current operation.
     */
    private void onShareMenuClick() {
        Logger.logInfo(TAG, "getBitmapForShare");
        if (mTranslationView != null) {
            mTranslationView.setMaskVisible(true);
        }
        // operation 表示是横屏还是竖屏
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(TranslateReporterUitls.getLastOperation())) {
                jsonObject.put("transmode", "AR");
                jsonObject.put("operation",
                        TranslateReporterUitls.getLastOperation());
                jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                jsonObject.put("split", mMultiScreenTranslateReporter.getSplitState());
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ReportEventId.TRANSLATION_CLICK_SHARE.getCode(), jsonObject);
            } else {
                jsonObject.put("transmode", "AR");
                jsonObject.put("operation",
                        TranslateReporterUitls.getOperation());
                jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                jsonObject.put("split", mMultiScreenTranslateReporter.getSplitState());
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ReportEventId.TRANSLATION_CLICK_SHARE.getCode(), jsonObject);
            }
        } catch (JSONException e) {
            Logger.logInfo(TAG, "onShareMenuClick JSONException");
        }
        TranslateReporterUitls.setLastOperation(null);
    }

    /**
     * Drops the message when no bus is set.
     */
    private void postMessage(String message) {
        if (mRxBus != null) {
            mRxBus.post(message);
        }
    }

    private void reportLanguageStatus() {
        // Reads the screen mode and the reporters before building either payload.
        String mode = ScreenModeUtil.INSTANCE.getScreenMode(mActivity);
        TranslateStateReporter multiScreenTranslateReporter = KoinJavaComponent
                .get(TranslateStateReporter.class);
        KeyguardEngine keyguardEngine = KoinJavaComponent.get(KeyguardEngine.class);
        try {
            JSONObject jsonObject = new JSONObject();
            // Two payload shapes: the preset variant adds transmode, empty loadingtime and result
            // fields, and the lock state. In both, targetLang is sent as the index plus one
            // (target 0 is reported as "1") while originLang is sent unchanged.
            if (!DeviceConfig.isOptbPreset()) {
                jsonObject.put("originLang", String.valueOf(mLanguageManager.getOriginLanguage()));
                jsonObject.put("targetLang", String.valueOf(mLanguageManager.getTargetLanguage() + 1));
                jsonObject.put("operation",
                        TranslateReporterUitls.getOperation());
                jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                jsonObject.put("split", multiScreenTranslateReporter.getSplitState());
                jsonObject.put("model", mode);
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                        ReportEventId.TRANSLATION_RESULT_USAGE.getCode(), jsonObject);
            } else {
                jsonObject.put("transmode", "AR");
                jsonObject.put("originLang", String.valueOf(mLanguageManager.getOriginLanguage()));
                jsonObject.put("targetLang", String.valueOf(mLanguageManager.getTargetLanguage() + 1));
                jsonObject.put("loadingtime", null);
                jsonObject.put("result", null);
                jsonObject.put("operation",
                        TranslateReporterUitls.getOperation());
                jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                jsonObject.put("split", multiScreenTranslateReporter.getSplitState());
                jsonObject.put("unlock", keyguardEngine.isLocked() ? "no" : "yes");
                jsonObject.put("model", mode);
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                        ReportEventId.TRANSLATION_RESULT_USAGE.getCode(), jsonObject);
            }
        } catch (JSONException e) {
            Logger.logInfo(TAG, "reportLanguageStatus JSONException");
        }
        // A second event is sent in pad mode or when isHitouchMode is true; if both hold, the
        // later assignment wins and entry becomes "HiTouch".
        if (BasicReporter.isHitouchMode() || BaseAppUtil.isPadMode()) {
            // 入口方式分为正常启动和HiTouch启动
            String entry = null;
            if (BaseAppUtil.isPadMode()) {
                entry = "normal";
            }
            if (BasicReporter.isHitouchMode()) {
                entry = "HiTouch";
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("originLang", String.valueOf(mLanguageManager.getOriginLanguage()));
                jsonObject.put("targetLang", String.valueOf(mLanguageManager.getTargetLanguage() + 1));
                // 翻译耗时
                jsonObject.put("loadingtime", 0);
                // 翻译结果
                jsonObject.put("result", 1);
                jsonObject.put("operation",
                        TranslateReporterUitls.getOperation());
                if (entry == null) {
                    entry = "null";
                }
                jsonObject.put("trigger", entry);
                jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                jsonObject.put("split", mMultiScreenTranslateReporter.getSplitState());
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.HIVOICE_MODE_TRANSLATION.getCode(), jsonObject);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportLanguageStatus JSONException");
            }
        }
    }

    /**
     * Reports the no-network tip; the preset variant also carries a reason field and uses a
     * different report call.
     */
    private void reportTip() {
        JSONObject jsonObject = new JSONObject();
        if (DeviceConfig.isOptbPreset()) {
            try {
                jsonObject.put("scanMode", "ar_translator");
                jsonObject.put("text",
                        BaseAppUtil.getAppContext().getResources().getString(R.string.toast_shopping_network_no_connect_tips));
                jsonObject.put("reason", "network_disconnect");
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.TIP_SHOW.getCode(), jsonObject);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportTip JSONException");
            }
        } else {
            try {
                jsonObject.put("scanMode", "ar_translator");
                jsonObject.put("text",
                        BaseAppUtil.getAppContext().getResources().getString(R.string.toast_shopping_network_no_connect_tips));
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                        ReportEventId.TIP_SHOW.getCode(), jsonObject);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportTip JSONException");
            }
        }
    }

    /**
     * Availability is checked on the caller's thread, and the rest runs on the handler thread
     * after any earlier queued work.
     */
    private void restartPreview(final Size previewSize) {
        Logger.logInfo(TAG, "restartPreview");
        if (mPreviewTextureView == null || !mPreviewTextureView.isAvailable()) {
            Logger.logError(TAG, "previewTextureView is not available or null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stop is still in progress, so the size is saved and the STOP_END handler
                // replays this restart once the stop finishes.
                if (mIsTranslateStopRun) {
                    Logger.logInfo(TAG, "translateStop is running wait");
                    mIsNeedRestartPreview = true;
                    mIsPauseArTranslate = false;
                    mExpectRestartPreviewSize = previewSize;
                    return;
                }
                if (!isActivityLifecycleNormal()) {
                    Logger.logInfo(TAG, "activity lifecycle abnormal");
                    return;
                }

                // Reached only when no stop is running and the ScannerActivity is resumed.
                mPreviewProvider.changePreSurface(mPreviewTextureView.getSurfaceTexture(), previewSize);
            }
        });
    }

    /**
     * The flag is set before submitting so the new loop's condition holds on entry. Each call
     * submits another loop, and the newest one replaces mPreviewLoopThread, which makes older
     * loops exit.
     */
    private void startMultiScreenPreviewLoop() {
        mIsMultiScreenTransPreviewStart.set(true);
        BackgroundExecutor backgroundExecutor = KoinJavaComponent.get(BackgroundExecutor.class);
        backgroundExecutor.execute(() -> runPreviewImageLoop());
    }

    /**
     * The frame producer is built before the consumer loop starts; both stop together in
     * stopMultiScreenTranslationPreview.
     */
    private void startMultiScreenTranslationPreview() {
        mIsMultiScreenTransPreviewStart.set(true);
        buildPreviewFlow(mPreviewProvider);
        startMultiScreenPreviewLoop();
    }

    /**
     * Clearing the flag ends the polling loop, and disposing the subscription stops new frames.
     * Clearing the pool then drops frames already queued.
     */
    private void stopMultiScreenTranslationPreview() {
        mIsMultiScreenTransPreviewStart.set(false);
        if (mTransFlowDisposable != null && !mTransFlowDisposable.isDisposed()) {
            Logger.logInfo(TAG, "mOcrFlowDisposable do dispose");
            mTransFlowDisposable.dispose();
            mTransFlowDisposable = null;
        }
        if (mTranslationPreviewImagePool != null) {
            mTranslationPreviewImagePool.clear();
        }
    }

    /**
     * 拍照
     * 如果不能连接网络，弹widgetToast
     */
    @Override
    public void capture() {
        // When HwCloudCutUtil reports cut mode for the value passed here, the capture is skipped
        // and its failed-connect toast is shown; otherwise the capture runs on the handler thread.
        if (HwCloudCutUtil.isCutModeEnabled(8)) {
            mMainPresenter.showToast(HwCloudCutUtil.getFailedConnectResId());
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPreviewProvider.capture();
            }
        });
    }

    @Override
    public void copyTransResult() {
        // getTranslatedText gives one line per result segment, or "" when there are none.
        String result = getTranslatedText();
        Logger.logInfo(TAG, "copyTransResult transResult");
        CopyResultHelper.copyToClipboard(result);
    }

    /**
     * Pending handler tasks are dropped first and the thread then quits after its current task, so
     * later posts to mHandler do not run.
     */
    @Override
    public void destroy() {
        Logger.logInfo(TAG, "destroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThread != null) {
            mThread.quitSafely();
        }
        iArTranslateModel.destroy();
    }

    /**
     * 获取当前是否是增强现实翻译模式
     */
    @Override
    public boolean getArTranslateMode() {
        return iArTranslateModel.isTranslateEnabled();
    }

    /**
     * 获取 IView 需要显示的 叠加框风格信息
     *
     * @return 叠加框风格信息
     */
    @Override
    public CommonModeInfo getCommonModeInfo() {
        return commonModeInfo;
    }

    @Override
    public TranslateLanguageHandle getLanguageHandle() {
        return mLanguageHandle;
    }

    /**
     * Builds a transform from the default preview size to the given size, applies translate,
     * invert, flip and reset2 in this order to the same chain, then reads the resulting matrix.
     */
    @Override
    public Matrix getMatrixUpdatedByMode(Size previewSize) {
        TransformChain update = new PreviewMatrixBuilder(CameraPreviewSizes.DEFAULT_PREVIEW_SIZE,
                previewSize, mActivity);

        update.translate();

        update.invert();

        update.flip();

        update.reset2();

        return update.getMatrix();
    }

    @Override
    public List<MenuItem2> getMoreMenuList() {
        // With share/save enabled, four items are created with this presenter and the share/save
        // listener; otherwise only settings and about are created, with no listener.
        if(TranslateUtils.isTranslateShareSaveMenuOpened()) {
            List<String> menuIds = Arrays.asList("MENU_SHARE", "MENU_SAVE",
                    "MENU_SETTINGS", "MENU_ABOUT");
            return menuFactory.createMenuItems(menuIds, mActivity, this,
                    onMenuClickListener);
        }
        List<String> menuIds = Arrays.asList("MENU_SETTINGS", "MENU_ABOUT");
        return menuFactory.createMenuItems(menuIds, mActivity, null,
                null);
    }


    /**
     * 获取Activity横竖屏
     */
    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public int getRenderState() {
        return iArTranslateModel.getRenderState();
    }

    @Override
    public String getTranslatedText() {
        // Joins the model's segments with the platform line separator, so ["a","b","c"] becomes
        // "a", newline, "b", newline, "c"; a null or empty array gives "".
        StringBuilder stringBuffer = new StringBuilder(DEFAULT_BUFFER_SIZE);
        String[] results = iArTranslateModel.getTranslatedText();
        if (results == null) {
            return "";
        }
        int len = results.length;
        if (len == 0) {
            return "";
        } else {
            for (int i = 0; i < len; i++) {
                stringBuffer.append(results[i]);
                if (i != len - 1) {
                    stringBuffer.append(System.lineSeparator());
                }
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void hideNewGuideEntranceView() {
        mMainPresenter.hideNewGuideEntranceView();
    }

    @Override
    public void init() {
        Logger.logDebug(TAG, "init");
        // Callbacks are registered only once a view is set, so setView has to come before init.
        if (mTranslationView != null) {
            iArTranslateModel.init(mArTranslateCallback);
        }
    }

    @Override
    public boolean isAllowShowMultiScreen() {
        return mMultiScreenTranslateStateScene.isMultiScreenAllowed();
    }

    @Override
    public boolean isAllowUpdateMultiScreenSwitchState() {
        return mMultiScreenTranslateStateScene.isMultiScreenAllowedForBusiness();
    }

    @Override
    public boolean isNeedShowTopTip() {
        // The top tip shows whenever the view is not in its translating state.
        return !isLanguagePickerShowing();
    }

    public boolean isPauseArTranslate() {
        return mIsPauseArTranslate;
    }

    @Override
    public boolean isSupportGestureZoom() {
        // Gesture zoom is offered only when not on the main screen.
        return !BaseAppUtil.isMainScreenNow();
    }

    @Override
    public boolean isSurfaceDestroyed() {
        return iArTranslateModel.onSurfaceTextureDestroyed();
    }

    @Override
    public void onArrivedInMode(boolean isPreviewStarted) {
        if (isPreviewStarted) {
            // The camera config changes only when the preview is already running on arrival.
            mPreviewProvider.changeCameraConfig();
        }
    }

    @Override
    public void onDisclaimerConfirmed() {
        Logger.logInfo(TAG, "onDisclaimerConfirmed");
        iArTranslateModel.setServiceUrl();
    }

    @Override
    public void onGalleryResult(Bitmap bitmap) {
        // The bitmap is downscaled to fit the display, handed over through BitmapUtil.setBitmap,
        // and the picture translation activity is launched with the current language pair.
        bitmap = BitmapUtil.resizeDownBySideLength(bitmap, BaseAppUtil.getDisplayWidthPixels(),
                BaseAppUtil.getDisplayHeightPixels(), true);
        BitmapUtil.setBitmap(bitmap);
        Intent intent = new Intent();
        intent.setClass(mActivity, PicTranslateActivity.class);
        intent.putExtra("origin_language", getLanguageHandle().getOriginLanguage());
        intent.putExtra("target_language", getLanguageHandle().getTargetLanguage());
        ContextExtKt.startActivitySafely(mActivity, intent);
    }

    @Override
    public void onLeaveMode(boolean needClose) {
        Logger.logInfo(TAG, "onLeaveMode: " + needClose);
        // Leaving with close restores the default preview size, through a deferred restart if a
        // stop is in progress, and stops the multi-screen preview.
        if (needClose) {
            Logger.logInfo(TAG, "need restart preview");
            // stop后重置预览
            Size size = CameraPreviewSizes.DEFAULT_PREVIEW_SIZE;
            restartPreview(size);
            stopMultiScreenTranslationPreview();
        }
    }

    @Override
    public void onNetworkConnectStatus(boolean hasNetWork) {
        // Only a connection gain is handled; initAndRestartArTranslate then does nothing unless
        // error 118 was seen.
        if (hasNetWork) {
            initAndRestartArTranslate();
        }
    }

    @Override
    public void onSurfaceTextureUpdated() {
        // Everything in this block runs only while the model reports the rendered state.
        if (iArTranslateModel.getRenderState() == RENDER_STATE) {
            if (!isForbiddenToast) {
                Logger.logInfo(TAG, "show clickScreenViewContentToast");
                // The click-screen toast is shown only before the first rendered result;
                // orientation 0 passes 0, and any other orientation passes the stored
                // mOrientation.
                if (OrientationController2.getOrientation() == 0) {
                    mMainPresenter.setSurfaceSize(R.string.click_screen_view_content_3, 0);
                } else {
                    mMainPresenter.setSurfaceSize(R.string.click_screen_view_content_3, mOrientation);
                }
            }

            // The share/save tip is shown once across sessions by hiding the top tip and
            // persisting the shown flag.
            if (TranslateUtils.isTranslateShareSaveMenuOpened() && !ShareTipState.isArTranslateShareSaveTipShown()) {
                Logger.logInfo(TAG, "show ShareSaveTip ");
                mMainPresenter.hideTopTip();
                ShareTipState.setArTranslateShareSaveTipShown(true);
            }
            mRxBus.post("AR_TRANSLATE_ALIGNMENT_TIP_HIDE");
            if (!mIsHadResult) {
                mIsHadResult = true;
                onFirstResult();
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Throttles TRANSLATE_SCREEN_ON to one per 20 s: with posts at t=0, an update at 15 s
            // does not post and one at 21 s does.
            if (currentTimeMillis - mLastTimeMillis > RENDER_STATE_SCREEN_TIME) {
                mRxBus.post("TRANSLATE_SCREEN_ON");
                mLastTimeMillis = currentTimeMillis;
                Logger.logInfo(TAG, "TRANSLATE_SCREEN_ON onSurfaceTextureUpdated");
            }
            isForbiddenToast = true;
        }
        // On fold phones with the feature available, the main view's transform matrix is copied to
        // the view on every update, whatever the render state.
        if (mMultiScreenTranslateStateScene.isFoldPhone() && mMultiScreenTranslateStateScene.isFeatureAvailable()) {
            Matrix matrix = mMainPresenter.getTransformMatrix();
            if (matrix != null) {
                mTranslationView.setTransformMatrix(matrix);
            }
        }
    }

    @Override
    public void pause() {
        Logger.logInfo(TAG, "pause");
        // These flags clear at once on the caller's thread, so the polling loop exits,
        // PREVIEW_STARTED is ignored and a pending network restart is forgotten before the stop
        // runs.
        mIsTranslateStart = false;
        isInitArEngineWenNetworkError = false;
        mIsStart.set(false);
        mTranslationView.resetPreview();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRxBus.post("AR_TRANSLATE_STOP_START_EVENT");
                // restartPreview defers until AR_TRANSLATE_STOP_END_EVENT, which onStopCallback
                // posts, clears this flag.
                mIsTranslateStopRun = true;
                mPreviewProvider.stop();
                stopMultiScreenTranslationPreview();
                mPreviewProvider.cancelCamera();
                iArTranslateModel.stopTranslateVideo();
                iArTranslateModel.notifyCameraFocused(false);
                Logger.logInfo(TAG, "pause End");
            }
        });
    }

    @Override
    public void pauseArTranslate() {
        Logger.logInfo(TAG, "pauseArTranslate");
        mIsPauseArTranslate = true;
        mPreviewProvider.stop();
        stopMultiScreenTranslationPreview();
        ModePresenter presenter = mMainPresenter;
        if (presenter != null) {
            presenter.updateOptions();
        }
        iArTranslateModel.freezeTranslateVideo(true);
        iArTranslateModel.notifyCameraFocused(false);
    }

    @Override
    public void reTranslateImage(AssetManager am, Looper mainLooper) {
        // Only logs; nothing is re-translated here.
        Logger.logInfo(TAG, "reTranslateImage");
    }

    @Override
    public void resume() {
        Logger.logInfo(TAG, "resume");
        if (mMainPresenter != null) {
            // The UI is reset unless the more menu is open.
            if (!mMainPresenter.isMoreMenuShowing()) {
                mMainPresenter.resetUi();
            }
        }
        if (NetworkUtil2.isNetworkConnected()) {
            // A live connection re-arms the no-network toast for the next offline resume; when
            // offline, the toast is shown and reported once.
            mToastHasShown = false;
            if (HwCloudCutUtil.isCutModeEnabled(8)) {
                mMainPresenter.showToast(HwCloudCutUtil.getFailedConnectResId());
            }
        } else if (!mToastHasShown) {
            if (mMainPresenter != null) {
                NetworkErrorReporter networkErrorReporter = KoinJavaComponent.get(NetworkErrorReporter.class);
                networkErrorReporter.reportUnknownNetworkError();
                mMainPresenter.showToast(R.string.toast_shopping_network_no_connect_tips);
                reportTip();
            }
            mToastHasShown = true;
        } else {
            Logger.logInfo(TAG, "resume other case");
        }
        if (mTranslationView != null) {
            mTranslationView.dismissResult();
        }
        // Posted on every resume, whatever the network state.
        mRxBus.post("FUNCTION_MODE_SHOW_TIPS");
    }

    @Override
    public void resumeArTranslate() {
        Logger.logInfo(TAG, "resumeArTranslate");
        // Undoes pauseArTranslate: restarts the provider and the multi-screen preview, then
        // unfreezes the model's video.
        mPreviewProvider.start();
        startMultiScreenTranslationPreview();
        ModePresenter presenter = mMainPresenter;
        if (presenter != null) {
            presenter.onStopMode();
        }
        iArTranslateModel.freezeTranslateVideo(false);
        mIsPauseArTranslate = false;
    }

    @Override
    public void setActivity(ComponentActivity activity) {
        // The activity is stored before the provider is built, and the bus subscription is added
        // last.
        mActivity = activity;
        initPreviewProvider(activity);
        initArTranslatePreview();
    }

    @Override
    public void setArTranslateMode(boolean translate) {
        iArTranslateModel.setTranslateEnabled(translate);
    }

    @Override
    public void setExclusionZone(float exclusionZoneTop, float exclusionZoneBottom) {
        iArTranslateModel.setExclusionZone(exclusionZoneTop, exclusionZoneBottom);
    }

    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {
        // 增强现实翻译模式 目前无此需求
    }

    @Override
    public void setMainPresenter(MainView mainPresenter) {
        mMainPresenter = mainPresenter;
    }

    @Override
    public void setModeOrientation(int modeOrientation) {
        // Rotation is mapped to an orientation value before it reaches the model's render mode.
        int orientation = OrientationController2.mapRotationToOrientation(modeOrientation);
        iArTranslateModel.setRenderMode(orientation);
    }

    public void setNewMainPresenter(BottomBarView bottomBarView) {
        // 增强现实翻译模式 目前无此需求
    }

    @Override
    public void setView(TranslateView translationView) {
        mTranslationView = translationView;
        // Registers this presenter back on the view, so both sides can call each other.
        mTranslationView.setPresenter(this);
    }

    @Override
    public void setViewOrientation(int orientation) {
        // Debounced: for example, changes at 1000 ms and 1900 ms are accepted, but one at 1500 ms
        // is ignored because only 500 ms passed. An accepted rotation equal to the stored one
        // changes nothing.
        int rotation = OrientationController2.adjustRotation(orientation);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastOrientationChangedTimeMillis > TIP_REFRESH_TIME_INTERVAL) { //防抖动
            mLastOrientationChangedTimeMillis = currentTimeMillis;
            if (rotation != mOrientation) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The report is chosen by the orientation stored before this change and the
                    // current operation, and it is sent before mOrientation is updated.
                    if ("vertical".equals(TranslateReporterUitls.getOperation())
                            && isVertical(mOrientation)) {
                        jsonObject.put("operation", "vertical");
                        jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                        jsonObject.put("split", mMultiScreenTranslateReporter.getSplitState());
                        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                                ReportEventId.TRANSLATION_ORIENTATION_SWITCH.getCode(), jsonObject);
                    } else if ("transverse".equals(TranslateReporterUitls.getOperation())
                            && isTransverse(mOrientation)) {
                        jsonObject.put("operation", "transverse");
                        jsonObject.put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()));
                        jsonObject.put("split", mMultiScreenTranslateReporter.getSplitState());
                        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                                ReportEventId.TRANSLATION_ORIENTATION_SWITCH.getCode(), jsonObject);
                    } else {
                        Logger.logInfo(TAG, "setOrientation other case");
                    }
                } catch (JSONException e) {
                    Logger.logInfo(TAG, "setViewOrientation JSONException");
                }
                mOrientation = rotation;
                if (mTranslationView != null) {
                    mTranslationView.setDisplayMode(mOrientation);
                }
            }
        }
    }

    @Override
    public void showNewGuideEntranceView() {
        mMainPresenter.showNewGuideEntranceView();
    }

    @Override
    public void start() {
        Logger.logInfo(TAG, "start");
        // Needs both the view and an available texture; startArTranslate must have stored the
        // texture first.
        if (mTranslationView == null) {
            Logger.logError(TAG, "mTranslationView is null!");
            return;
        }
        if (mPreviewTextureView == null || !mPreviewTextureView.isAvailable()) {
            Logger.logError(TAG, "mPreviewTextureView is null!");
            return;
        }
        // Before translation has started, the texture view is handed to the translation view;
        // after it has started, only the service URL is refreshed.
        if (!mIsStart.get()) {
            mTranslationView.setTextureView(mPreviewTextureView);
        } else {
            iArTranslateModel.setServiceUrl();
        }
    }

    @Override
    public void startAnimation() {
        Logger.logDebug(TAG, "startAnimation");
        doStartAnimation();
    }

    @Override
    public void startArTranslate(AssetManager assetManager, TextureView textureView) {
        Logger.logInfo(TAG, "startArTranslate");
        // Both checks return before any state changes, so a missing or unavailable texture leaves
        // mIsStart untouched.
        if (textureView == null) {
            Logger.logError(TAG, "error texture view is null");
            return;
        }
        if (!textureView.isAvailable()) {
            Logger.logError(TAG, "textureView is not available");
            return;
        }
        mPreviewTextureView = textureView;
        mIsStart.set(true);
        // The provider and the multi-screen preview stop so that the surface is left to the model
        // until its surface-ready callback switches it back.
        mPreviewProvider.stop();
        stopMultiScreenTranslationPreview();
        Size size = CameraPreviewSizes.getPreviewSize();
        // Width and height are swapped for the buffer: a 1920x1080 preview gives a 1080x1920
        // surface buffer.
        mArPreviewSize = new Size(size.getHeight(), size.getWidth());
        Logger.logInfo(TAG, "size is:" + size.toString());
        textureView.getSurfaceTexture().setDefaultBufferSize(mArPreviewSize.getWidth(), mArPreviewSize.getHeight());
        iArTranslateModel.startTranslateVideo(assetManager, textureView.getSurfaceTexture());
        iArTranslateModel.setPreviewSize(getLanguageHandle().getOriginLanguage(),
                getLanguageHandle().getTargetLanguage());
    }

    @Override
    public void stopAnimation() {
        // Ending the animation hides the bottom bar when a main view is set.
        if (mMainPresenter != null) {
            mMainPresenter.getBottomBarView().hideBottomBar();
        }
    }

    @Override
    public void updateMultiScreenSwitchState() {
        mMultiScreenTranslateStateScene.updateMultiScreenSwitchState();
    }

    @Override
    public boolean isConnectionNeeded() {
        // The mode always asks for a network connection and a network check.
        return true;
    }

    @Override
    public boolean isNeedCheckNetwork() {
        return true;
    }

    @Override
    public Size getExpectedBitmapSize() {
        // No expected size is given, so callers get null.
        return null;
    }

    @Override
    public boolean isNeedStartWhenNetworkChanged() {
        // A network change does not start this mode.
        return false;
    }

    @Override
    public int getGallerySelectNumber() {
        // The gallery allows one image at a time.
        return 1;
    }

    @Override
    public Optional<Bitmap> getBitmap(Continuation<? super Optional<Bitmap>> continuation) {
        Bitmap bitmap = null;
        if (cameraController != null) {
            // The preview bitmap comes from the camera host, and orientation 0 is cropped for
            // landscape before any multi-screen merge.
            bitmap = cameraController.getPreviewBitmap();
            if (OrientationController2.getOrientation() == 0) {
                bitmap = BitmapUtil.cropLandscapeTexture(bitmap);
            }
        }

        // With no camera host, the merge step is given null.
        return Optional.ofNullable(mergeBitmapIfNeeded(bitmap));
    }

    @Override
    public boolean isHwAnimation() {
        return false;
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    /**
     * True for any value other than 3 and 2; for example, 1 gives true and 3 gives false.
     */
    private boolean isTransverse(int orientation) {
        return orientation != 3 && orientation != 2;
    }

    /**
     * True for any value other than 1 and 4; for example, 0 gives true, so 0 passes both this
     * check and isTransverse.
     */
    private boolean isVertical(int orientation) {
        return orientation != 1 && orientation != 4;
    }
}
