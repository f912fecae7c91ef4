/*
 * Abstract presenter for normal-mode scanning: it subscribes to camera preview frames, sends
 * chosen frames to a cloud classifier, and decides when to take a photo and open the result
 * activity. Two frame subscriptions run side by side. Default frames go through
 * onSingleObjectResult, while 720 frames are offered to the preview and capture pools when the
 * classifier reports itself ready or initialized. Each default frame also runs checkJump2 and
 * checkNoResult, which compare stored millisecond timestamps with the 1000/2000 ms and 5000 ms
 * thresholds and may call jumpToResult2. Recognition starts only after PREVIEW_STARTED on the bus,
 * the first surface texture update and resume() have all happened, and pause() clears the timers
 * and flags again. setActivity must run before resume or any capture path, because it creates the
 * camera host and the preview provider.
 */
package com.huawei.scanner.mode.normal.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;

import androidx.activity.ComponentActivity;

import com.huawei.base.log.Logger;
import com.huawei.base.util.Switches;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.basicmodule.util.picture.YUVUtil;
import com.huawei.scanner.cameramodule.CameraPreviewHost;
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder;
import com.huawei.scanner.cameramodule.report.ClickReporter;
import com.huawei.scanner.cvclassify.CloudOcrDetector;
import com.huawei.scanner.classify2.ClassifyResult;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.reporting.ReportParams;
import com.huawei.scanner.common.core.testing.TestingModeChecker;
import com.huawei.scanner.perf.PerformanceTracker;
import com.huawei.scanner.sound.SoundPoolPlayer;
import com.huawei.scanner.detect.HiVisionDetectWrapper;
import com.huawei.scanner.detect.PreloadResultHolder;
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener;
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory;
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2;
import com.huawei.scanner.hivisioncommon.camera.CameraApi;
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback;
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView;
import com.huawei.scanner.hivisioncommon.mainui.contract.ImageSource;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.hivisioncommon.preview.TransformChain;
import com.huawei.scanner.imaging.HwCloudCutUtil;
import com.huawei.scanner.util.report.ReportBigDataUtil;
import com.huawei.scanner.keyguard.engine.KeyguardEngine;
import com.huawei.scanner.mode.main.MainRefreshListener;
import com.huawei.scanner.mode.main.ShareTipState;
import com.huawei.scanner.module.ActivityCondition;
import com.huawei.scanner.module.NormalPreviewProvider;
import com.huawei.scanner.labellayer.LabelLayerPresenter;
import com.huawei.scanner.preview.pool.CapturePool;
import com.huawei.scanner.preview.pool.PreviewPool;
import com.huawei.scanner.reporter.NetworkErrorReporter;
import com.huawei.scanner.sensor.speed.SpeedSensor;
import com.huawei.scanner.tts.TtsEngine;
import com.huawei.scanner.tts.TtsEngineWords;
import com.huawei.scanner.view.HiVisionResultActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;
import org.koin.core.parameter.ParametersHolder;
import kotlin.coroutines.Continuation;

/**
 * 普通扫描中物体与文字识别的基础 Presenter
 */
public abstract class BaseObjectAndTextPresenter implements NormalPresenter, MainRefreshListener, GalleryCallback {


    private static final String TAG = "BaseObjectAndTextPresenter";

    /**
     * Milliseconds that both the text and the image no-result windows must pass before
     * checkNoResult sets the long-time capture flag.
     */
    private static final int NO_RESULT_DELAY_TIME = 5000;

    /**
     * Jump threshold in ms that checkJump2 uses when the classifier isReady; an image or text
     * result older than this triggers an automatic jump.
     */
    private static final int INVALID_TEXT_RESULT_DELAY_TIME_IN_2_0 = 2000;

    /**
     * Jump threshold in ms that checkJump2 uses when the classifier is not ready.
     */
    private static final int INVALID_TEXT_RESULT_DELAY_TIME = 1000;

    /**
     * Set by setActivity; buildResultIntent and onGalleryResult read its launch intent's data, so
     * they need it to be non-null.
     */
    private Activity mActivity = null;

    /**
     * Created in setActivity from Koin with the activity as parameter; getBitmap returns an empty
     * Optional while it is null.
     */
    private CameraPreviewHost mScanCameraController;

    /**
     * Subscription of onSingleObjectResult to the default image flowable;
     * disposePreviewSubscriptions disposes it and sets it to null.
     */
    private Disposable mDisposableWithDefaultPreview;

    /**
     * Subscription of onMultiObjectResult to the 720 flowable; it is set only when the image
     * source is a NormalPreviewProvider.
     */
    private Disposable mOcrDisposableWith720Preview;

    /**
     * Holds the main-thread subscription created by checkNoResult, so stopRecognize can cancel a
     * pending flag write.
     */
    private Disposable mEmptyDisposable;

    /**
     * Created in setActivity; several preview calls here use it without a null check, so
     * setActivity with a non-null activity must come first.
     */
    private NormalPreviewProvider mNormalPreviewProvider;

    private RxEventBus mRxEventBus;

    /**
     * Receives the capture mode from showCaptureTip, which returns early while this is null.
     */
    private CaptureModeListener mCaptureModeListener;

    /**
     * One of the three gates that startMode checks before startRecognize; resume sets it and pause
     * clears it.
     */
    private boolean mResumed = false;

    /**
     * Tracks the PREVIEW_STARTED and PREVIEW_STOPED bus events.
     */
    private boolean mPreviewStarted = false;

    /**
     * Set on the first onSurfaceTextureUpdated and cleared by pause, so the next resume waits for
     * a new frame.
     */
    private boolean mIsFirstPreviewFrameAvailable = false;

    /**
     * Main view from setMainPresenter; resume resets its UI unless its more-menu is showing, and
     * stopAnimation hides its bottom bar.
     */
    private MainView sMainView;

    /**
     * While true, canJump returns false and startResultActivity refuses to launch.
     */
    private boolean mMapDialogShow = false;

    /**
     * When true, unfreezeFrame unfreezes the view and resumes preview, and backAndRestartClassify
     * does nothing.
     */
    private boolean mIsFreezed = false;

    /**
     * 当前区域的识别状态
     */
    private int mCurrentState = 2;

    /**
     * Guards mIsMultiObjDetecting and serialises runCvClassify, so only one classify request is
     * started at a time.
     */
    private final Object mClassifyLock = new Object();

    /**
     * CV检测的状态，是否正在执行检测指令
     */
    private boolean mIsRunningCvClassify = false;

    /**
     * Main-looper handler; stopRecognize and backAndRestartClassify remove all its callbacks and
     * messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each use is null-checked, so messages, freezing and pausing are skipped until
     * setClassifyView provides a view.
     */
    private NormalView mClassifyView = null;

    /**
     * Builds the overflow menu items in getMoreMenuList.
     */
    private final MenuFactory mMenuProvider;

    /**
     * Category of the latest classify result after applyClassifyLevel remaps it; -2 is written
     * before each request and for remapped codes. It is volatile because frames are handled on
     * computation threads.
     */
    private volatile int mCurrentCVCategory = -2;

    /**
     * Reused holder whose source, width and height are overwritten by every default frame.
     */
    private BitmapHolder mCameraFrame = new BitmapHolder(0, null);

    /**
     * Time in ms from which checkJump2 measures the age of an image result; 0 means no image
     * result is pending.
     */
    private long mLastImageResultTime = 0;

    /**
     * Time in ms from which checkJump2 measures the age of a text result; hasTextResult treats any
     * nonzero value as a text result being present.
     */
    private long mLastTextResultTime = 0;

    /**
     * Start in ms of the current text no-result window, opened when the multi-object flow starts;
     * 0 disables the check.
     */
    private long mTextNoResultTimes = 0;

    /**
     * Start in ms of the current image no-result window; 0 disables the check.
     */
    private long mImageNoResultTimes = 0;

    /**
     * Records the start-Activity stage in doCapture2.
     */
    private PerformanceTracker mPerformanceTracker;

    /**
     * Set by startResultActivity when it launches. pause, setIsMapDialogShow(false) and
     * jumpToResult2 clear it, the last only when nothing was chosen. While it is set, canJump and
     * showObjectResultByIndex reject new jumps.
     */
    private volatile boolean mIsAutoJumping = false;

    /**
     * Set by doCaptureStart for a user photo request; jumpToResult2 clears it and takes the
     * ar_take_photo path first.
     */
    private volatile boolean mIsNeedToCapture = false;

    /**
     * Set on the main thread by markLongTimeNoResult; jumpToResult2 clears it and takes the
     * ar_redetect path.
     */
    private volatile boolean mIsLongTimeForResultToCapture = false;

    /**
     * Current speed sensor; startMultiObjectSensor replaces it after the old one is stopped.
     */
    private SpeedSensor mRegionSensor = null;

    /**
     * Count of unstable events, shared by onSingleObjectResult and the sensor listener under
     * mCountLock; it goes back to 0 once the limit of 25 is reached.
     */
    private volatile int mCount = 0;

    private final Object mCountLock = new Object();

    /**
     * Cleared by startSingleObjectFlow and set on the first flags-1 frame, so the sensor is
     * started once per recognition start.
     */
    private boolean mFirstCvFlag = false;

    /**
     * Reports the user's camera click in doCaptureStart.
     */
    private final ClickReporter mCaptureController;

    /**
     * isReady chooses single- or multi-object handling and the jump threshold, isInitialized gates
     * the capture pool, and detectAsync classifies frames.
     */
    private final CloudOcrDetector mObjectClassifier;

    /**
     * Holds the in-flight classify subscription; it is cleared before each new request and in
     * stopRecognize, which cancels any pending result.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    // 标记多目标检测任务是否正在运行
    private boolean mIsMultiObjDetecting = false;

    /**
     * Reports share and save menu clicks; other menu types are ignored.
     */
    private final MenuActionListener mMenuActionListener = new MenuActionListener() {
        @Override
        public void onMenuAction(String menuType) {
            if ("MENU_SHARE".equals(menuType)) {
                reportShareClick();
            }
            if ("MENU_SAVE".equals(menuType)) {
                reportSaveClick();
            }
        }
    };


    /**
     * Created on first use by getObjectResultManager.
     */
    private LabelLayerPresenter mLabelLayerPresenter;

    /**
     * 有参构造函数
     *
     */
    public BaseObjectAndTextPresenter(RxEventBus bus) {

        // Collaborators are resolved from Koin at construction. The bus subscription below
        // delivers String events to handlePreviewEvent on the main thread and is handed to the bus
        // through addDisposable rather than kept here.
        mMenuProvider = (MenuFactory) KoinJavaComponent.get(MenuFactory.class);
        mPerformanceTracker = (PerformanceTracker) KoinJavaComponent.get(PerformanceTracker.class);
        mCaptureController = (ClickReporter) KoinJavaComponent.get(ClickReporter.class);
        mObjectClassifier = (CloudOcrDetector) KoinJavaComponent.get(CloudOcrDetector.class);
        mRxEventBus = bus;
        mRxEventBus.addDisposable(mRxEventBus
                .toFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePreviewEvent));
    }

    /**
     * Starts the provider, then disposes old frame subscriptions before subscribing again, so a
     * repeated call such as the one from setIsMapDialogShow does not leave two subscriptions per
     * flowable. The single-object flow is built before the multi-object flow, which also reopens
     * the no-result windows. Clearing the running flag last lets the next flags-1 frame start a
     * request.
     */
    private void startRecognize() {
        Logger.logInfo(TAG, "doStartRecognize");

        mNormalPreviewProvider.start();
        disposePreviewSubscriptions();

        startSingleObjectFlow(mNormalPreviewProvider);
        startMultiObjectFlow(mNormalPreviewProvider);

        mIsRunningCvClassify = false;
    }

    private void stopRecognize() {
        // Accepts a null provider, in which case only the subscriptions are disposed.
        Logger.logInfo(TAG, "doStopRecognize");

        if (mNormalPreviewProvider != null) {
            Logger.logInfo(TAG, "normal flow stopped");
            mNormalPreviewProvider.stop();
            stopAnimation();
            mIsRunningCvClassify = false;

            // 取消相关的消息
            mHandler.removeCallbacksAndMessages(null);
        }

        disposePreviewSubscriptions();
        if (mEmptyDisposable != null && !mEmptyDisposable.isDisposed()) {
            Logger.logInfo(TAG, "mEmptyDisposable do dispose");
            mEmptyDisposable.dispose();
            mEmptyDisposable = null;
        }

        // clear disposes the held subscriptions but leaves the container usable, unlike dispose,
        // so runCvClassify can add to it again after a restart.
        mDisposables.clear();
    }

    /**
     * 根据 CV 分类结果更新当前分类等级
     */
    private void applyClassifyLevel(ClassifyResult result) {
        // Remaps the raw code. 1 becomes -2. On devices that are not an Optb preset, 3 becomes -2,
        // 0 becomes 109 if the id list contains 109, and 109 becomes -2 under a Russian locale.
        // Example: code 0 with ids containing 109 on such a device ends as 109, or as -2 under a
        // Russian locale.
        mCurrentCVCategory = result.getCode();
        Logger.logInfo(TAG, "Classify Level CV: " + mCurrentCVCategory
                + " Label:" + result.getName());
        if (mCurrentCVCategory == 1) {
            mCurrentCVCategory = -2;
            Logger.logInfo(TAG, "Classify Level CV force to: " + mCurrentCVCategory);
        }
        if (!DeviceConfig.isOptbPreset()) {
            if (mCurrentCVCategory == 3) {
                Logger.logInfo(TAG, "Classify Level OCR");
                mCurrentCVCategory = -2;
                Logger.logInfo(TAG, "Classify Level CV force to: " + mCurrentCVCategory);
            } else if (mCurrentCVCategory == 0
                    && ClassifyResult.contains(result.getIds(), 109)) {
                mCurrentCVCategory = 109;
                Logger.logInfo(TAG, "Classify Level CV force to: " + mCurrentCVCategory);
            } else {
                Logger.logInfo(TAG, "mCurrentCVCategory is " + mCurrentCVCategory);
            }
            // Runs after the branch above, so it also catches a 109 just produced from code 0.
            if (mCurrentCVCategory == 109
                    && ProductUtils.isRussianLocale()) {
                mCurrentCVCategory = -2;
                Logger.logInfo(TAG, "Classify Level CV force to: " + mCurrentCVCategory);
            }
        }
    }

    /**
     * 构建跳转到结果页面的 Intent
     */
    private Intent buildResultIntent(String id, int type) {
        // The id chooses the extras. Any id other than ar_ocr_index copies the label positions.
        // ar_take_photo marks a camera capture, while ar_redetect and object ids mark a normal
        // result, and object ids are also passed on. An empty id, as jumpToResult2 sends, carries
        // the positions but no is_ar_normal_Result or ar_ocr_index extra.
        Logger.logInfo(TAG, "getIntentData");
        Intent intent = new Intent();
        intent.putExtra("key_ar_activity_start_mode", getCommonModeInfo().getModeName());
        intent.setData(mActivity.getIntent().getData());
        intent.setClass(mActivity, HiVisionResultActivity.class);
        if (!"ar_ocr_index".equals(id)) {
            HashMap<String, Rect> map = new HashMap<>();
            // Copies the positions into a HashMap, which is Serializable and can therefore go into
            // putExtra.
            getObjectResultManager().getPositions().forEach(map::put);
            Logger.logInfo(TAG, "showObjectResult show id: " + id + ", map: " + map);
            intent.putExtra("ar_normal_result", map);
        }
        // Only the literal key_ar_selected_ocr_text id adds this extra; that id then also falls
        // into the object-id branch below and is passed as ar_normal_result_id.
        if (TextUtils.equals(id, "key_ar_selected_ocr_text")) {
            intent.putExtra("key_ar_selected_ocr_text", type);
        }
        if (!TextUtils.isEmpty(id)) {
            if (TextUtils.equals(id, "ar_take_photo")) {
                intent.putExtra("is_ar_normal_Result", false);
                BasicReporter.setCameraMode(true);
            } else if (TextUtils.equals(id, "ar_redetect")) {
                intent.putExtra("is_ar_normal_Result", true);
                BasicReporter.setCameraMode(false);
            } else {
                intent.putExtra("is_ar_normal_Result", true);
                intent.putExtra("ar_normal_result_id", id);
                BasicReporter.setCameraMode(false);
            }
            intent.putExtra("ar_ocr_index", type);
        }
        return intent;
    }

    private LabelLayerPresenter getObjectResultManager() {
        // Resolves the label layer once from Koin, passing the activity, a click callback routed
        // to onLabelClick, and 4 through createPreviewProvider, and caches it.
        if (mLabelLayerPresenter == null) {
            BiConsumer<Integer, String> consumer = (index, label) -> onLabelClick(index, label);
            mLabelLayerPresenter = (LabelLayerPresenter) KoinJavaComponent.get(
                    LabelLayerPresenter.class, null, () -> createPreviewProvider(consumer));
        }

        return mLabelLayerPresenter;
    }

    /**
     * 在拍照动作时通知当前模式
     */
    private void showCaptureTip() {
        // Sends mode 8 when the last mode name is text and 7 otherwise.
        if (mCaptureModeListener == null) {
            return;
        }

        if ("text".equals(ModeNameManager.getLastModeName())) {
            mCaptureModeListener.onCaptureMode(8);
        } else {
            mCaptureModeListener.onCaptureMode(7);
        }
    }

    /**
     * 展示错误提示或执行相应处理
     */
    private void handleErrorEvent(String event, int type) {
        // Maps event strings to messages; try_other_object hands the type to showOtherErrorToast,
        // which also reports, and unknown events are only logged.
        Logger.logInfo(TAG, "Classify Level handleErrorShow : " + event + " code: " + type);

        switch (event) {
            case "network_error_toast":
                showToast(R.string.toast_shopping_network_error_tips);
                break;
            case "mode_cut_by_cloud":
                showToast(HwCloudCutUtil.getFailedConnectResId());
                break;
            case "try_other_object":
                showOtherErrorToast(type);
                break;
            default:
                Logger.logInfo(TAG, "other branch");
                break;
        }
    }

    /**
     * 处理预览相关的事件
     */
    private void handlePreviewEvent(String event) {
        // Both third-party image events report event 8 and resume scanning, and only the failed
        // one adds a message. PREVIEW_STARTED opens one of the three gates and retries startMode,
        // so recognition begins as soon as the last gate opens.
        Logger.logInfo(TAG, "handlePreview : " + event);

        switch (event) {
            case "NORMAL_SCAN_3RD_IMAGE_SUCCESS_EVENT":
            case "NORMAL_SCAN_3RD_IMAGE_FAILED_EVENT":
                BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 8);
                resume();
                if ("NORMAL_SCAN_3RD_IMAGE_FAILED_EVENT".equals(event)) {
                    showToast(R.string.scan_image_failed);
                }
                break;
            case "PREVIEW_STOPED":
                mPreviewStarted = false;
                break;
            case "PREVIEW_STARTED":
                mPreviewStarted = true;
                startMode();
                break;
            case "NORMAL_SCAN_INVALID_QRCODE_EVENT":
                showToast(R.string.invalid_qrcode);
                break;
            default:
                Logger.logInfo(TAG, "handlePreview other input");
                break;
        }
    }

    /**
     * 单目标检测流程
     */
    private void handleSingleObjectFlow(BitmapHolder bitmapHolder) {
        // The flags drive a small state machine. 1 clears the image timer and starts a classify
        // request. 3 stamps mLastImageResultTime only when coming from state 1. 2 recycles the
        // frame and requests another capture. Example: frames with flags 1 then 3 start the timer
        // at the 3, and checkJump2 jumps once it is past the threshold.
        Logger.logInfo(TAG, "SingleObjectFlow, apply : " + bitmapHolder.flags);
        switch (bitmapHolder.flags) {
            // Only the first 3 after a 1 stamps the timer; later 3s leave it running so the
            // threshold can be reached.
            case 3:
                if (mCurrentState == 1) {
                    mLastImageResultTime = System.currentTimeMillis();
                }
                mCurrentState = 3;
                break;

            case 1:
                mLastImageResultTime = 0;
                mCurrentState = 1;

                //同一时刻只允许一个检测任务运行, 防止内存问题
                synchronized (mClassifyLock) {
                    // A second flags-1 frame during a running request is rejected by the running
                    // flag inside runCvClassify, so no second request starts.
                    runCvClassify(bitmapHolder);
                }
                break;

            case 2:
                mCurrentState = 2;
                bitmapHolder.recycle(); // cv 检测完成， 回收bitmap;
                requestCapture();
                break;

            default:
        }
    }

    /**
     * 单目标流程的帧处理
     */
    private void onSingleObjectResult(BitmapHolder bitmapHolder) throws Throwable {
        // Runs on a computation thread for each default frame. It copies the frame size, uses the
        // single-object state machine only while the classifier is not ready, counts flags-2
        // frames toward the unstable limit, starts the sensor on the first flags-1 frame, and then
        // checks the jump and no-result timers.
        Logger.logInfo(TAG, "buildSingleObjectFlow, apply : " + bitmapHolder.flags);
        mCameraFrame.source = bitmapHolder.source;
        mCameraFrame.width = bitmapHolder.width;
        mCameraFrame.height = bitmapHolder.height;

        // 多目标检测不可用时走单目标流程
        if (!mObjectClassifier.isReady()) {
            handleSingleObjectFlow(bitmapHolder);
        }

        // 如果 cv 检测结果长时间不稳定，走默认逻辑
        if (bitmapHolder.flags == 2) {
            // The lock is needed because the sensor listener updates the same counter. Example:
            // the 25th flags-2 frame since the last reset calls onDefiniteUnstable and sets the
            // count back to 0.
            synchronized (mCountLock) {
                mCount++;
                if (mCount >= 25) {
                    Logger.logInfo(TAG, "not got cv, but long time no stable");
                    onDefiniteUnstable();
                    mCount = 0;
                }
            }
        }

        // 开始或者恢复多目标
        if (bitmapHolder.flags == 1) {
            // mFirstCvFlag is reset only in startSingleObjectFlow, so this runs once per
            // recognition start; releaseSensor first stops any sensor left from before.
            if (!mFirstCvFlag) {
                Logger.logInfo(TAG, "first time got cv");
                mFirstCvFlag = true;
                releaseSensor();
                startMultiObjectSensor();
            }
        }

        // Runs for every frame whatever its flags, so the timers are checked even when no classify
        // request is active.
        checkJump2();
        checkNoResult();
    }

    /**
     * 云侧裁剪相关提示
     */
    private void onCloudCutNotice(String event) throws Throwable {
        // The event string is not used; the notice always uses type 1.
        handleErrorEvent("mode_cut_by_cloud", 1);
    }

    /**
     * 长时间无结果提示
     */
    private void markLongTimeNoResult(String message) throws Throwable {
        // Only sets the flag; the jump happens on a later frame, when checkJump2 sees it.
        mIsLongTimeForResultToCapture = true;
    }

    /**
     * 处理 CV 分类结果
     */
    private void onClassifyResult(ClassifyResult result) throws Throwable {
        // Runs on the main thread. Preview type 3 is what setIsMapDialogShow checks. Clearing the
        // running flag lets the next flags-1 frame classify again, and a capture is requested for
        // the next frame.
        applyClassifyLevel(result);
        mNormalPreviewProvider.setPreviewType(3);
        mIsRunningCvClassify = false;
        requestCapture();
    }

    private ParametersHolder createPreviewProvider(BiConsumer consumer) {
        // Koin parameters for LabelLayerPresenter in this order: activity, click consumer, then 4.
        return ParametersHolderKt.parametersOf(mActivity, consumer, 4);
    }

    /**
     * Hook for subclasses; returning false makes doCaptureStart ignore user capture requests.
     */
    protected boolean allowCapture() {
        return true;
    }

    /**
     * 执行拍照并跳转结果页面
     */
    private void doCapture2(String id, int type) {
        // Runs as the provider's doCapture callback. When the normal_mode condition blocks the
        // jump, or the network is down, it wipes the OCR bitmap processor and returns. Otherwise
        // it stops the multi-object flow, builds the intent, clears the label positions and starts
        // the result activity with request code 30009.
        Logger.logInfo(TAG, "NormalPresenter doCapture()");

        showCaptureTip();

        if (mActivity instanceof ContainerScannerActivity) {
            ActivityCondition condition = (ActivityCondition) KoinJavaComponent.get(ActivityCondition.class,
                    QualifierKt.named("normal_mode"));
            // shouldShow returning true means the jump is blocked here.
            if (mActivity == null || condition.shouldShow((ContainerScannerActivity) mActivity)) {
                PreloadResultHolder.getOcrBitmapProcessor().wipe();
                Logger.logInfo(TAG, "NormalPresenter doCapture() lifecycle is not allow jump return");
                return;
            }
        }

        // 强制关掉多目标
        synchronized (mClassifyLock) {
            mIsMultiObjDetecting = false;
        }
        // The flag is cleared before the pools are emptied, so onMultiObjectResult drops frames
        // that arrive meanwhile instead of refilling the pools.
        stopMultiFlows();

        if (!NetworkUtil2.isNetworkConnected()) {
            PreloadResultHolder.getOcrBitmapProcessor().wipe();
            Logger.logInfo(TAG, "NormalPresenter doCapture() network is not connected return");
            return;
        }

        // 准备给跳转页面传输的数据
        Intent intent = buildResultIntent(id, type);

        // Must follow buildResultIntent, which has already copied the positions; afterwards the
        // label layer holds an empty map.
        updateObjectRects();
        mPerformanceTracker.recordStage("[MainDetect]", "start Activity");

        // 跳转到结果页
        Logger.logInfo(TAG, "NormalPresenter doCapture() ready jump");
        // startResultActivity still refuses while the map dialog is showing.
        startResultActivity(intent, 30009);
    }

    /**
     * 上报用户点保存按钮事件
     */
    private void reportSaveClick() {
        // Text mode uses the throttled event call and other modes the throttled common call; a
        // JSON failure skips the report.
        final String mode = ModeNameManager.getLastModeName();
        JSONObject json = new JSONObject();
        try {
            json.put("mode", "AR");
            if ("text".equals(mode)) {
                BasicReporter.reportEventThrottled(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.TEXT_CLICK_SAVE.getCode(), json);
            } else {
                BasicReporter.reportCommonThrottled(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.OBJECT_CLICK_SAVE.getCode(), json);
            }
        } catch (JSONException e) {
            Logger.logInfo(TAG, "onSaveMenuClick JSONException");
        }
    }

    /**
     * 上报用户点分享按钮事件
     */
    private void reportShareClick() {
        final String mode = ModeNameManager.getLastModeName();
        // Starts from the normal share id and switches to the text id in text mode.
        int scanModeType = ScanConfig.ReportEventId.NORMAL_RESULT_SHARE_CLICK.getCode();
        if ("text".equals(mode)) {
            scanModeType = ScanConfig.ReportEventId.TEXT_CLICK_SHARE.getCode();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("mode", "AR");
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    scanModeType, json);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "onShareMenuClick JSONException");
        }
    }

    /**
     * 按触发来源上报物体结果事件
     *
     * @param time 检测耗时
     * @param mode 触发来源
     */
    private void reportHiTrigger(long time, String mode) {
        // Skips everything in HiTouch mode. Optb presets send the long payload through the event
        // call, and others send a shorter payload through the common call, both under the same
        // event id. The report is sent even if a put fails, with the fields added so far.
        if (BasicReporter.isHitouchMode()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        if (DeviceConfig.isOptbPreset()) {
            try {
                jsonObject.put("mode", "ar");
                jsonObject.put("result", 0);
                jsonObject.put("loadingtime", time);
                jsonObject.put("category", null);
                jsonObject.put("name", "null");
                jsonObject.put("gps", ReportParams.getGps());
                jsonObject.put("source", "null");
                jsonObject.put("confidence_value", "null");
                jsonObject.put("trigger", mode);
                jsonObject.put("transactionid", "null");
                jsonObject.put("client_cloud", "old");
                jsonObject.put("trace_id", BaseAppUtil.getEntryTag());
                jsonObject.put("adjust", ReportParams.getAdjust() ? 1 : 0);
                jsonObject.put("click_mode", ReportParams.getClickMode());
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportHiTrigger JSONException");
            }
            BasicReporter.reportEventThrottled(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.HIVOICE_MODE_OBJECT_RESULT.getCode(), jsonObject);
        } else {
            try {
                jsonObject.put("result", 0);
                jsonObject.put("loadingtime", time);
                jsonObject.put("category", null);
                jsonObject.put("name", "null");
                jsonObject.put("source", "null");
                jsonObject.put("transactionid", "null");
                jsonObject.put("adjust", ReportParams.getAdjust() ? 1 : 0);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "reportHiTrigger JSONException");
            }
            BasicReporter.reportCommonThrottled(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.HIVOICE_MODE_OBJECT_RESULT.getCode(), jsonObject);
        }
    }

    /**
     * 上报物体结果
     */
    private void reportObjectResult(long time, int reportErrorCode) {
        // Always reports OBJECT_RESULT with the keyguard lock state. On a pad with an Optb preset
        // it also speaks a random unknown response and reports a normal trigger, and when
        // reporting is enabled it reports a HiTouch trigger.
        Logger.logInfo(TAG, "reportInfo: time : " + time + " reportErrorCode :" + reportErrorCode);
        final JSONObject json = ReportParams.buildScanParams(
                "ar",
                reportErrorCode,
                time,
                ((KeyguardEngine) KoinJavaComponent.get(KeyguardEngine.class)).isLocked());
        BasicReporter.reportEventThrottled(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.OBJECT_RESULT.getCode(), json);

        if (BaseAppUtil.isPadMode() && DeviceConfig.isOptbPreset()) {

            // 调用播报
            Logger.logInfo(TAG, "speak unknown");
            ((TtsEngine) KoinJavaComponent.get(TtsEngine.class))
                    .speak(TtsEngineWords.randomUnknownResponse(), null);
            TtsEngineWords.resetTitleCache();

            reportHiTrigger(time, "normal");
        }

        if (BasicReporter.isReportEnabled()) {
            // reportHiTrigger returns at once in HiTouch mode, so this call may send nothing.
            reportHiTrigger(time, "HiTouch");  // hitouch 模式
        }
    }

    private boolean hasTextResult() {
        // Any nonzero text timestamp counts as a text result.
        return mLastTextResultTime != 0;
    }

    private boolean canJump() {
        // Blocks jumps while a result activity launch is in flight or the map dialog is showing.
        if (mIsAutoJumping) {
            Logger.logInfo(TAG, "is jumping, ignore");
            return false;
        }
        return !mMapDialogShow;
    }

    /**
     * 重置无结果计时
     */
    private void resetNoResultTimes() {
        // Restarts only the windows that are open; a timer at 0 stays disabled.
        Logger.logInfo(TAG, "reset last no result time");
        if (mTextNoResultTimes != 0) {
            Logger.logInfo(TAG, "reset last text no result time");
            mTextNoResultTimes = System.currentTimeMillis();
        }

        if (mImageNoResultTimes != 0) {
            Logger.logInfo(TAG, "reset last image no result time");
            mImageNoResultTimes = System.currentTimeMillis();
        }
    }

    /**
     * 已记录的计时从当前时间重新开始
     */
    private void onDefiniteUnstable() {
        // Restarts every running timer from now, which delays both the jump and the no-result
        // checks. Example: with a 2000 ms threshold, an image result stamped 1500 ms ago would
        // jump in 500 ms, but after this call it needs a full 2000 ms more.
        Logger.logInfo(TAG, "on definite unstable");
        if (hasTextResult()) {
            Logger.logInfo(TAG, "reset last text result time");
            mLastTextResultTime = System.currentTimeMillis();
        }

        if (mLastImageResultTime != 0) {
            Logger.logInfo(TAG, "reset last image result time");
            mLastImageResultTime = System.currentTimeMillis();
        }
        resetNoResultTimes();
    }

    /**
     * 多目标检测流程
     */
    private void startMultiObjectFlow(ImageSource imageSource) {
        // Opens both no-result windows and enables the multi-object flag before subscribing, so
        // the first 720 frame is accepted.
        Logger.logInfo(TAG, "buildMultiObjectFlow");

        mImageNoResultTimes = System.currentTimeMillis();
        mTextNoResultTimes = System.currentTimeMillis();

        synchronized (mClassifyLock) {
            mIsMultiObjDetecting = true;
        }

        if (imageSource instanceof NormalPreviewProvider) {
            NormalPreviewProvider provider = (NormalPreviewProvider) imageSource;

            // observeOn moves frame handling to the computation scheduler; only a
            // NormalPreviewProvider source has the 720 flowable.
            mOcrDisposableWith720Preview = provider.provideFlowable720()
                    .observeOn(Schedulers.computation())
                    .subscribe(bitmapHolder -> onMultiObjectResult(bitmapHolder));
        }
    }

    /**
     * 多目标结果（检测不可用时直接丢帧）
     */
    private void onMultiObjectResult(BitmapHolder holder) throws Throwable {
        Logger.logInfo(TAG, "MultiObjectFlow accept");
        // Takes the same lock as runCvClassify, so a frame that arrives while a classify request
        // is being started waits for it.
        synchronized (mClassifyLock) {
            if (!mIsMultiObjDetecting) {
                Logger.logInfo(TAG, "MultiObjectFlow stopped, ignore");
                return;
            }
        }

        // 多目标检测不可用时直接丢帧
        if (mObjectClassifier.isReady()) {
            // A frame goes to the preview pool when the classifier isReady and to the capture pool
            // when it isInitialized, and can go to both.
            PreviewPool.getInstance().offerFrame(holder);
        } else {
            Logger.logInfo(TAG, "multi object not support or is oversea version, ignore");
        }

        // OCR 跟踪不可用时直接丢帧
        if (mObjectClassifier.isInitialized()) {
            CapturePool.getInstance().offerFrame(holder);
        } else {
            Logger.logInfo(TAG, "ocr tracking not support or is oversea version, ignore");
        }

        // Requested after each accepted frame, even when neither pool took it.
        requestCapture();
    }

    /**
     * 单目标检测流程
     */
    private void startSingleObjectFlow(ImageSource imageSource) {
        Logger.logInfo(TAG, "buildSingleObjectFlow");

        // Clearing the flag lets the next flags-1 frame start the sensor again; subscribeOn places
        // the upstream on the computation scheduler.
        mFirstCvFlag = false;
        mDisposableWithDefaultPreview = imageSource.provideImageFlowable()
                .subscribeOn(Schedulers.computation())
                .subscribe(bitmapHolder -> onSingleObjectResult(bitmapHolder));
    }

    private void disposePreviewSubscriptions() {
        // Each subscription is disposed and set to null, so a repeated call skips it.
        if (mOcrDisposableWith720Preview != null && !mOcrDisposableWith720Preview.isDisposed()) {
            Logger.logInfo(TAG, "mOcrDisposableWith720Preview do dispose");
            mOcrDisposableWith720Preview.dispose();
            mOcrDisposableWith720Preview = null;
        }
        if (mDisposableWithDefaultPreview != null && !mDisposableWithDefaultPreview.isDisposed()) {
            Logger.logInfo(TAG, "mDisposableWithDefaultPreview do dispose");
            mDisposableWithDefaultPreview.dispose();
            mDisposableWithDefaultPreview = null;
        }
    }

    private void requestCapture() {
        // With cloud cut mode 4 on, no capture is taken. The notice is posted to the main thread
        // instead, because this method is also called from computation threads. A null provider is
        // skipped.
        if (HwCloudCutUtil.isCutModeEnabled(4)) {
            Flowable.just(TAG)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> onCloudCutNotice(event));
            return;
        }

        if (mNormalPreviewProvider != null) {
            mNormalPreviewProvider.capture();
        }
    }

    private void showToast(int resId) {
        // Does nothing without a classify view.
        if (mClassifyView != null) {
            mClassifyView.showMessage(resId);
        }
    }

    /**
     * Jumps when a stored image or text timestamp is older than the threshold, or when either
     * capture flag is set. Example: with a ready classifier the threshold is 2000 ms, so an image
     * stamped at 10000 and checked at 12001 gives 2001 > 2000 and jumps, while a check at 12000
     * does not.
     */
    private void checkJump2() {
        Logger.logInfo(TAG, "checkJump");

        if (!canJump()) {
            Logger.logInfo(TAG, "don't need check jump");
            return;
        }

        long thisTime = System.currentTimeMillis();

        // 多目标检测可用时使用更长的阈值
        long invalidTime = INVALID_TEXT_RESULT_DELAY_TIME;
        if (mObjectClassifier.isReady()) {
            invalidTime = INVALID_TEXT_RESULT_DELAY_TIME_IN_2_0;
        }

        // 图片结果是否超过阈值
        boolean isLastImageJump = thisTime - mLastImageResultTime > invalidTime && mLastImageResultTime != 0;

        // 文字结果是否超过阈值
        boolean isLastTextJump = thisTime - mLastTextResultTime > invalidTime && hasTextResult();
        Logger.logInfo(TAG, "isLastImageJump: " + isLastImageJump
                + " isLastTextJump: " + isLastTextJump
                + " mIsNeedToCapture: " + mIsNeedToCapture
                + " mIsLongTimeForResultToCapture: " + mIsLongTimeForResultToCapture);

        // jumpToResult2 takes the flags in priority order and may still decide not to jump.
        if (isLastImageJump || isLastTextJump || mIsNeedToCapture || mIsLongTimeForResultToCapture) {
            Logger.logInfo(TAG, "NormalPresenter checkJump() ready jumpToResult()");
            jumpToResult2();
        }
    }

    /**
     * 开始拍照，拍照完成后跳转结果页
     */
    private void showObjectResult2(String id, int type) {
        // Asks the provider to take a photo and runs doCapture2 with the same id and type once it
        // completes.
        Logger.logInfo(TAG, "showObjectResult");

        if (mNormalPreviewProvider == null) {
            Logger.logError(TAG, "mNormalPreviewProvider is null");
            return;
        }

        Logger.logInfo(TAG, "NormalPresenter showObjectResult() ready doCapture");

        mNormalPreviewProvider.doCapture(() -> doCapture2(id, type));
    }

    private boolean hasLongTextNoResult() {
        // True once the text window has been open for more than 5000 ms; 0 keeps it false.
        return mTextNoResultTimes != 0
                && System.currentTimeMillis() - mTextNoResultTimes > NO_RESULT_DELAY_TIME;
    }

    private boolean hasLongImageNoResult() {
        return mImageNoResultTimes != 0
                && System.currentTimeMillis() - mImageNoResultTimes > NO_RESULT_DELAY_TIME;
    }

    /**
     * Needs both windows to have expired. Both are then restarted, so the flag is set at most once
     * per 5000 ms window. The flag is written on the main thread through mEmptyDisposable, which
     * stopRecognize can cancel.
     */
    private void checkNoResult() {
        Logger.logInfo(TAG, "checkNoResult");

        DeviceConfig.isOptbPreset();
        boolean checkTextResult = hasLongTextNoResult();

        boolean checkImageResult = hasLongImageNoResult();
        if (checkTextResult && checkImageResult) {
            // 重置无结果计时
            mTextNoResultTimes = System.currentTimeMillis();
            mImageNoResultTimes = System.currentTimeMillis();

            Logger.logInfo(TAG, "Classify Level show long time no result");

            mEmptyDisposable = Flowable.just(TAG)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> markLongTimeNoResult(event));
        }
    }

    private void showOtherErrorToast(int type) {
        // Type 1 shows the level-1 notice. Types 7 and 8 show nothing but report codes 2 and 3.
        // Any other type shows the server error notice. Each case reports with the time since the
        // stored loading time, and without a classify view nothing is shown or reported.
        Logger.logInfo(TAG, "showOtherErrorToast: errorCode : " + type);
        int reportResultCode = 0;
        if (mClassifyView != null) {
            switch (type) {
                case 1:
                    mClassifyView.showMessage(R.string.normal_classify_level_1_no_result_notice);
                    break;

                case 7:
                    reportResultCode = 2;
                    break;

                case 8:
                    reportResultCode = 3;
                    break;

                default:
                    mClassifyView.showMessage(R.string.pic_translate_warning_server_response_error);
                    break;
            }
            reportObjectResult(System.currentTimeMillis() - ReportParams.getLoadingTime(), reportResultCode);
        }
    }

    /**
     * 清空多目标与 OCR 跟踪的缓存帧
     */
    private void stopMultiFlows() {
        // Callers clear mIsMultiObjDetecting first, so no new frames are offered once the pools
        // are cleared.
        PreviewPool.getInstance().clear();
        CapturePool.getInstance().clear();
    }

    /**
     * 启动结果页
     */
    private void startResultActivity(Intent intent, int requestCode) {
        // mIsAutoJumping is set before launching, so canJump blocks repeats until pause or the
        // dialog reset clears it.
        if (mMapDialogShow) {
            Logger.logInfo(TAG, "dialog is show, showObjectResult is stop.");
            return;
        }
        Logger.logInfo(TAG, "NormalPresenter startActivityForResult() do jump ");
        mIsAutoJumping = true;
        ((HiVisionDetectWrapper) KoinJavaComponent.get(HiVisionDetectWrapper.class))
                .startActivityForResult(mActivity, intent, requestCode);
    }

    /**
     * 重置标识物对应的 rect
     */
    private void updateObjectRects() {
        HashMap<String, Rect> map = new HashMap<>();
        getObjectResultManager().setPositions(map);
    }

    /**
     * 启动扫描识别
     */
    private void startMode() {

        // Without an activity nothing happens. Recognition starts only when no classify view is
        // showing, the device is not in testing mode and all three gates are open. The frame is
        // unfrozen in every case except the two early returns.
        if (mActivity == null) {
            return;
        }

        boolean isClassifyViewShow = (mClassifyView != null && mClassifyView.isShowing());

        Logger.logInfo(TAG, "startMode : mPreviewStarted = " + mPreviewStarted
                + ", mResumed = " + mResumed
                + ", isClassifyViewShow = " + isClassifyViewShow
                + ", mIsFirstPreviewFrameAvailable = " + mIsFirstPreviewFrameAvailable);

        if (!isClassifyViewShow) {

            //手机测试模式 停止AR识别
            if (TestingModeChecker.isTestingMode(mActivity)) {
                Logger.logInfo(TAG, "Stop Recognize When Testing");
                return;
            }

            if (mPreviewStarted && mIsFirstPreviewFrameAvailable && mResumed) {
                startRecognize();
            }
        }
        unfreezeFrame();
    }

    /**
     * cv 检测拿到帧进行检测
     */
    private void runCvClassify(BitmapHolder bitmapHolder) {
        // Converts the YUV frame to a Bitmap and recycles the holder, then crops to the screen
        // centre on the main screen of a foldable. It resets the category and report params and
        // replaces any pending request with a new detectAsync subscription whose result arrives on
        // the main thread.
        if (mIsRunningCvClassify) {
            Logger.logError(TAG, "cvClassify is running!");
            return;
        }

        // Cleared by onClassifyResult, startRecognize, stopRecognize and backAndRestartClassify;
        // until then every other flags-1 frame is rejected.
        mIsRunningCvClassify = true;

        Logger.logInfo(TAG, "performance cvClassify , cvClassify: " + bitmapHolder.width + " " + bitmapHolder.height);

        Bitmap inputBitmap = YUVUtil.yuvToBitmap(bitmapHolder.getBytes(), bitmapHolder.width, bitmapHolder.height);
        // The bytes are already converted, so the holder can be released here.
        bitmapHolder.recycle();

        if (BaseAppUtil.isFoldableDevice() && BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
            inputBitmap = BitmapUtil.cropImageToMatchScreenCenter(inputBitmap);
        }

        // 在云侧识别前重置云侧识别状态
        mCurrentCVCategory = -2;

        ReportParams.setName("");
        ReportParams.setGps("no");

        // Clearing first cancels an older request, so only the latest result reaches
        // onClassifyResult.
        mDisposables.clear();
        Disposable disposable = mObjectClassifier.detectAsync(inputBitmap)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onClassifyResult(result));

        mDisposables.add(disposable);
    }

    /**
     * 启动多目标检测的运动传感器
     */
    private void startMultiObjectSensor() {
        // Each call creates a new sensor and sets mCount to 0. onStart restarts the sensor at
        // once. onStop counts events under mCountLock and, past the limit, calls
        // onDefiniteUnstable and restarts the sensor.
        Logger.logInfo(TAG, "startMultiObjectSensor");
        mCount = 0;
        mRegionSensor = SpeedSensor.create(BaseAppUtil.getAppContext());
        mRegionSensor.setListener(new SpeedSensor.SpeedListener() {

            @Override
            public void onStart() {
                // 稳定后释放传感器并重新启动
                Logger.logInfo(TAG, "performance multi object onStable...");

                // Stops the current sensor before the recursive call creates the next one.
                releaseSensor();
                startMultiObjectSensor();
                mCount = 0;
            }

            @Override
            public void onStop() {
                Logger.logInfo(TAG, "performance multi object onUnStable...");
                synchronized (mCountLock) {
                    // Compares the value before the increment. Example: starting from 0, the 26th
                    // onStop fires the reset, whereas the frame path fires on its 25th flags-2
                    // frame.
                    if (mCount++ >= 25) {
                        Logger.logInfo(TAG, "performance multi object onDefiniteUnstableListener");
                        onDefiniteUnstable();

                        releaseSensor();
                        startMultiObjectSensor();
                        mCount = 0;
                    }
                }
            }
        });
        mRegionSensor.start();
        mRegionSensor.setSensitiveMode();
    }

    private void releaseSensor() {
        // Stops the sensor but keeps the reference; the next startMultiObjectSensor replaces it.
        if (mRegionSensor != null) {
            Logger.logInfo(TAG, "releaseSensor...");
            mRegionSensor.stop();
        }
    }

    /**
     * 停止跟踪并重新启动分类
     *
     * @param isNeedUpdatePosition 仅用于日志输出
     */
    public void stopTrackingAndRestartClassify(boolean isNeedUpdatePosition) {
        // When the preview type is already 2 it only requests a capture. Otherwise it switches to
        // type 2, resumes the provider, calls the animation hook and requests a capture.
        Logger.logInfo(TAG, "stopTrackingAndRestartClassify, "
                + "updatePosition null.........." + "isDelay is " + isNeedUpdatePosition);

        if (mNormalPreviewProvider.getPreviewType() == 2) {
            requestCapture();
            return;
        }
        mNormalPreviewProvider.setPreviewType(2);

        mNormalPreviewProvider.resume();
        startAnimation();

        requestCapture();
    }

    public void unfreezeFrame() {
        Logger.logInfo(TAG, "unfreezeFrame");
        // Does nothing unless frozen; otherwise it resumes the camera preview through the
        // provider, which must exist by then.
        if (!mIsFreezed) {
            return;
        }
        mIsFreezed = false;
        if (mClassifyView != null) {
            mClassifyView.unfreeze();
        }
        mNormalPreviewProvider.getCameraApi().resumePreview();
    }

    @Override
    public Optional<Bitmap> getBitmap(Continuation<? super Optional<Bitmap>> continuation) {
        // The continuation is not used; the preview bitmap is read synchronously, and a null
        // bitmap becomes an empty Optional.
        if (mScanCameraController == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(mScanCameraController.getPreviewBitmap());
    }

    @Override
    public void capture() {
        Logger.logInfo(TAG, "capture classify restart..........");
        doCaptureStart();
    }

    @Override
    public void destroy() {
        Logger.logInfo(TAG, "destroy");
    }

    @Override
    public Matrix getMatrixUpdatedByMode(Size previewSize) {
        // Builds the matrix from a fixed 1440x1080 source size to the given preview size, running
        // the four transform steps in this order before reading it.
        TransformChain transformation = new PreviewMatrixBuilder(
                CameraPreviewSizes.SIZE_1440X1080, previewSize, mActivity);
        transformation.translate();
        transformation.invert();
        transformation.flip();
        transformation.reset2();
        return transformation.getMatrix();
    }

    @Override
    public List<MenuItem2> getMoreMenuList() {
        // When the switch returns true, the items include share and save with this presenter and
        // the click listener; otherwise only settings and about, with neither.
        if (Switches.alwaysTrue()) {
            return mMenuProvider.createMenuItems(Arrays.asList("MENU_SHARE", "MENU_SAVE",
                    "MENU_SETTINGS", "MENU_ABOUT"), mActivity, this, mMenuActionListener);
        } else {
            return mMenuProvider.createMenuItems(Arrays.asList("MENU_SETTINGS", "MENU_ABOUT"),
                    mActivity, null, null);
        }
    }

    @Override
    public void refresh() {
        Logger.logVerbose(TAG, "onScale");
        // Treated as an unstable event, so the running timers restart from now.
        onDefiniteUnstable();
    }

    @Override
    public boolean isCapturing() {
        if (mNormalPreviewProvider != null) {
            return mNormalPreviewProvider.isCapturing();
        }
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        Logger.logInfo(TAG, "showOcrResult");
        return false;
    }

    @Override
    public void onArrivedInMode(boolean isReset) {
        // Only an arrival with reset changes the camera config.
        if (isReset) {
            mNormalPreviewProvider.changeCameraConfig();
        }
    }

    @Override
    public void onDisclaimerConfirmed() {
        Logger.logInfo(TAG, "onDisclaimerConfirmed");
    }

    @Override
    public void onGalleryResult(Bitmap bitmap) {
        // Stores the picked bitmap through BitmapUtil and opens the result activity with the
        // gallery flag and request code 30009. It does not go through canJump or the map-dialog
        // check.
        BitmapUtil.setBitmap(bitmap);

        Intent intent = new Intent();
        intent.putExtra("select_image_from_gallery", true);
        // Subclasses may add their start mode through this hook.
        intent = setStartModeToIntent(intent);
        intent.setData(mActivity.getIntent().getData());
        intent.setClass(mActivity, HiVisionResultActivity.class);

        ((HiVisionDetectWrapper) KoinJavaComponent.get(HiVisionDetectWrapper.class))
                .startActivityForResult(mActivity, intent, 30009);
    }

    @Override
    public void onSurfaceTextureUpdated() {
        // Only the first update after pause counts; it opens the frame gate and retries startMode.
        if (!mIsFirstPreviewFrameAvailable) {
            Logger.logInfo(TAG, "onSurfaceTextureUpdated, normal preview available");
            mIsFirstPreviewFrameAvailable = true;
            startMode();
        }
    }

    @Override
    public boolean isNeedCheckNetwork() {
        return true;
    }

    @Override
    public boolean isNeedStartWhenNetworkChanged() {
        return true;
    }

    @Override
    public boolean isNeedShowTopTip() {
        return true;
    }

    @Override
    public boolean isConnectionNeeded() {
        return true;
    }

    @Override
    public boolean isSupportGestureZoom() {
        return true;
    }

    @Override
    public boolean isSurfaceDestroyed() {
        return true;
    }

    @Override
    public boolean isHwAnimation() {
        return false;
    }

    @Override
    public void onLeaveMode(boolean reset) {

    }

    @Override
    public Size getExpectedBitmapSize() {
        return null;
    }

    protected Intent setStartModeToIntent(Intent intent) {
        // Hook for subclasses; the base returns the intent unchanged.
        Logger.logInfo(TAG, "setStartModeToIntent");
        return intent;
    }

    public void backAndRestartClassify() {
        // Acts only when a ready classify view is showing and the frame is not frozen. Setting
        // preview type -1 first makes stopTrackingAndRestartClassify take its full path (type 2,
        // resume, capture) rather than the shortcut taken when the type is already 2.
        Logger.logInfo(TAG, "back and restart classify");

        if (mClassifyView == null) {
            return;
        }

        if (!mClassifyView.isReady()) {
            return;
        }

        if (mClassifyView.isShowing() && !mIsFreezed) {
            mIsRunningCvClassify = false;
            mNormalPreviewProvider.setPreviewType(-1);

            mHandler.removeCallbacksAndMessages(null);
            stopTrackingAndRestartClassify(false);
        }
    }

    @Override
    public void pause() {
        // Clears the gates, jump flags, timers and counter so the next resume starts afresh. It
        // disables the multi-object flag and clears the pools before tearing down recognition,
        // then releases the sensor, unfreezes the frame and empties the label positions.
        Logger.logInfo(TAG, "NormalPresenter pause() start");
        mResumed = false;
        mIsFirstPreviewFrameAvailable = false;
        mMapDialogShow = false;
        mIsAutoJumping = false;
        mLastImageResultTime = 0;
        mTextNoResultTimes = 0;
        mImageNoResultTimes = 0;
        mLastTextResultTime = 0;
        mCount = 0;
        mIsNeedToCapture = false;
        mIsLongTimeForResultToCapture = false;
        synchronized (mClassifyLock) {
            mIsMultiObjDetecting = false;
        }
        stopMultiFlows();
        stopRecognize();
        releaseSensor();
        unfreezeFrame();
        if (mClassifyView != null) {
            mClassifyView.pause();
        }

        // An empty map keeps old label rectangles out of a later result intent.
        getObjectResultManager().setPositions(new HashMap<>());
    }

    public void setClassifyView(NormalView classifyView) {
        mClassifyView = classifyView;
    }

    @Override
    public void resume() {

        // Resets the main UI unless its more-menu is showing, opens the resume gate, shows
        // function tips if needed and retries startMode.
        if (sMainView != null && !sMainView.isMoreMenuShowing()) {
            sMainView.resetUi();
        }
        mResumed = true;
        ShareTipState.showFunctionModeTipsIfNeeded(mRxEventBus);
        startMode();
    }

    @Override
    public void setActivity(ComponentActivity activity) {
        // Resolves the camera host for this activity and then the preview provider for its scan
        // controller; a null activity only clears mActivity and keeps the old host and provider.
        this.mActivity = activity;
        if (activity != null) {
            mScanCameraController = (CameraPreviewHost) KoinJavaComponent.get(
                    CameraPreviewHost.class, null, () -> ParametersHolderKt.parametersOf(activity));
            CameraApi scanController = mScanCameraController.getScanController();
            mNormalPreviewProvider = (NormalPreviewProvider) KoinJavaComponent.get(
                    NormalPreviewProvider.class,
                    null,
                    () -> ParametersHolderKt.parametersOf(scanController));
        }
    }

    @Override
    public void setIsMapDialogShow(boolean isShow) {
        Logger.logInfo(TAG, "setIsMapDialogShow , isShow = " + isShow);
        // Closing the dialog restarts recognition unless the last classify result set preview type
        // 3, and mIsAutoJumping is cleared only on that path. The flag is stored last, so
        // startRecognize runs while mMapDialogShow still holds the old value.
        if (!isShow && mNormalPreviewProvider.getPreviewType() != 3) {
            Logger.logInfo(TAG, "reset mIsAutoJumping ,change its value to false.");
            mIsAutoJumping = false;
            startRecognize();
        }
        mMapDialogShow = isShow;
    }

    @Override
    public void setMainPresenter(MainView mainPresenter) {
        sMainView = mainPresenter;
    }

    public void setNewMainPresenter(BottomBarView bottomBarView) {
    }

    @Override
    public void start() {
    }

    public void stopAnimation() {
        // Hides the bottom bar when a main view is set; startAnimation below is an empty hook.
        if (sMainView != null) {
            sMainView.getBottomBarView().hideBottomBar();
        }
    }

    public void startAnimation() {
    }

    /**
     * 根据标签索引展示物体结果
     */
    public void showObjectResultByIndex(int index) {
        // Activates the label, maps the index to an id through the scheduler, and stops on an
        // empty id or while a jump is in flight. Otherwise type 0 is used when a text result
        // exists and -1 when it does not. The label stays activated even when no jump follows.
        getObjectResultManager().activateLabel(index);
        String id = getObjectResultManager().getScheduler().getIdForIndex(index);

        Logger.logInfo(TAG, "showObjectResult: index: " + index + ", id: " + id);
        if ("".equals(id)) {
            Logger.logWarn(TAG, "showObjectResult: no id related to index " + index);
            return;
        }
        if (mIsAutoJumping) {
            Logger.logInfo(TAG, "showObjectResult is jumping, ignore");
            return;
        }

        if (hasTextResult()) {
            Logger.logInfo(TAG, "showObjectResult OCR&item");
            showObjectResult2(id, 0);
        } else {
            showObjectResult2(id, -1);
        }
    }

    /**
     * 标签点击处理
     */
    private void onLabelClick(int index, String result) {
        // Called from the label layer's click consumer with the label index and its text.
        Logger.logInfo(TAG, "NormalPresenter handleLabelClick label is click");

        // 上报点击统计
        ReportParams.setClickMode("manual");
        ReportBigDataUtil.reportNormalClickArLabel(true, result);
        showObjectResultByIndex(index);
    }

    /**
     * 用户主动点拍照
     */
    public void doCaptureStart() {
        // Checks the subclass hook, then cloud cut mode 4, then the network. With a network it
        // records the click, sets mIsNeedToCapture and tries to jump; if canJump refuses, the flag
        // stays set and checkJump2 picks it up on a later frame. Without a network it reports the
        // error and shows a message.
        Logger.logInfo(TAG, "doCapture start");
        if (!allowCapture()) {
            Logger.logInfo(TAG, "not allow doCapture");
            return;
        }

        if (HwCloudCutUtil.isCutModeEnabled(4)) {
            handleErrorEvent("mode_cut_by_cloud", 1);
            return;
        }

        if (NetworkUtil2.isNetworkConnected()) {
            Logger.logInfo(TAG, "doCapture");
            mCaptureController.reportNormalCameraClick();
            mIsNeedToCapture = true;
            jumpToResultWhenClickTab();
            return;
        }

        ((NetworkErrorReporter) KoinJavaComponent.get(NetworkErrorReporter.class)).reportUnknownNetworkError();
        showToast(R.string.toast_shopping_network_no_connect_tips);
    }

    private void jumpToResultWhenClickTab() {
        Logger.logInfo(TAG, "jumpToResultWhenClickTab");
        if (!canJump()) {
            Logger.logInfo(TAG, "don't need to jump");
            return;
        }

        jumpToResult2();
    }

    /**
     * 跳转到结果页面
     */
    private void jumpToResult2() {
        // Chooses one path by priority: user photo, long-time redetect, labelled objects (with or
        // without text), then text only, and clears each flag as it is used. Example: with no
        // capture flags, two label ids and no text result, it shows with an empty id and type -1.
        Logger.logInfo(TAG, "jumpToResult");

        Set<String> idSet = getObjectResultManager().getScheduler().getIds().keySet();
        // Camera mode is reported from the user-capture flag before that flag is cleared below.
        BasicReporter.setCameraMode(mIsNeedToCapture);
        BasicReporter.setPicMode(false);
        boolean isJumping = true;

        if (mIsNeedToCapture) {
            mIsNeedToCapture = false;
            Logger.logInfo(TAG, "checkJump check take photo and jump");
            SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0);
            showObjectResult2("ar_take_photo", -1);
        } else if (mIsLongTimeForResultToCapture) {
            mIsLongTimeForResultToCapture = false;
            Logger.logInfo(TAG, "checkJump check redetect and jump");
            ReportParams.setClickMode("auto");
            showObjectResult2("ar_redetect", -1);
        } else if (idSet.size() > 0) {
            Logger.logInfo(TAG, "checkJump check selectId:");
            ReportParams.setClickMode("auto");
            if (hasTextResult()) {
                Logger.logInfo(TAG, "checkJump check OCR&item and jump");
                showObjectResult2("", 0);
            } else {
                Logger.logInfo(TAG, "checkJump check item and jump");
                showObjectResult2("", -1);
            }
        } else if (hasTextResult()) {
            Logger.logInfo(TAG, "checkJump check OCR and jump");
            ReportParams.setClickMode("auto");
            showObjectResult2("ar_ocr_index", 0);
        } else {
            isJumping = false;
        }

        // When nothing was chosen and the classifier is not ready, the in-flight flag is cleared
        // so later checks can jump.
        if (!mObjectClassifier.isReady() && !isJumping) {
            Logger.logInfo(TAG, "NormalPresenter jumpToResult() is single object");
            mIsAutoJumping = false;
        }
    }

    /**
     * 拍照时通知当前模式
     */
    public interface CaptureModeListener {
        /**
         * Receives 8 for text mode and 7 otherwise, from showCaptureTip.
         */
        void onCaptureMode(int mode);
    }
}
