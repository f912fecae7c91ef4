/*
 * Runs the calorie scan mode: preview frames from CaloriePreviewProvider flow through
 * buildScanFlow, and each frame's flag decides whether to classify it, skip it, or count it as
 * tracking. A classification round starts KirinCalorieManager detection and either the
 * CloudOcrDetector request or a placeholder result. OutViewStrategy, guarded by mOutViewMsgLock,
 * decides which of the two asynchronous answers is shown. A result then either shows a delayed
 * unknown card or freezes the preview and opens HiVisionResultActivity. Events reach the presenter
 * through RxEventBus subscriptions made in init, and setActivity must run before preview starts
 * because the camera host and image provider are created there.
 */
package com.huawei.scanner.mode.calorie.view

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.text.TextUtils
import android.util.Size
import androidx.activity.ComponentActivity
import com.huawei.base.log.Logger
import com.huawei.base.log.ThrowableMessageUtil
import com.huawei.base.util.Switches
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.OrientationController2 as OrientationController
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.YUVUtil
import com.huawei.scanner.calorie.data.CalorieResultBuilder
import com.huawei.scanner.settings2.AdjustMode
import com.huawei.scanner.settings2.ScanStateListener
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.cvclassify.CloudOcrDetector
import com.huawei.scanner.classify2.ClassifyResult
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ReportParams
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.hivision.classify.view.CardViewHolder
import com.huawei.scanner.hivision.classify.view.UnknownViewHolder
import com.huawei.scanner.hivision.classify.view.UnknownViewHolderFactory
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.ImageSource
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.hwclassify.bean.HwRenderResult
import com.huawei.scanner.hwclassify.bean.KirinFoodViewBean
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import com.huawei.scanner.calorie3.CaloriePreviewProvider
import com.huawei.scanner.calorie3.CaloriePreviewProvider.OnStopListener
import com.huawei.scanner.calorie3.KirinCalorieManager
import com.huawei.scanner.calorie3.KirinCalorieManager.DetectListener
import com.huawei.scanner.calorie3.KirinCalorieManager.KirinFoodResult
import com.huawei.scanner.calorie3.KirinCalorieManager.KirinPlaceholder
import com.huawei.scanner.calorie3.KirinCalorieManager.SizePair
import com.huawei.scanner.detect.HiVisionDetectWrapper
import com.huawei.scanner.mode.main.ShareTipState
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.tts.TtsEngine
import com.huawei.scanner.tts.TtsEngineWords
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.imaging.HwCloudCutUtil
import com.huawei.scanner.util.report.ReportBigDataUtil
import com.huawei.scanner.view.HiVisionResultActivity
import engine.manager.EngineManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

/**
 * The constructor's bus may be null. In that case no subscriptions are made, nothing is posted,
 * and the KirinPlaceholder event never comes back, so onKirinStart never runs.
 */
class CaloriePresenter(private val resultCallback: RxEventBus?) : CalorieViewDelegate {
    private var mActivity: ComponentActivity? = null
    private var mCalorieView: CalorieView? = null
    private var mImageCapture: CaloriePreviewProvider? = null
    private var cameraModule: CameraPreviewHost? = null
    private var mMainPresenter: MainView? = null
    private var mCommonModeInfo: CommonModeInfo? = null
    /**
     * Counts tracking frames in onTrackingFrame. It is reset to 0 after more than 50, on each
     * change from the outside state to tracking, and in forceRestartClassify.
     */
    private var sTrackingCount = 0

    // 保存综合兼容的识别位置
    private var mKirinRect: Rect? = null
    /**
     * Guards classifyImage so only one classification round runs at a time. It is cleared by
     * recognize-flag frames, handleCvError, handleCvResult, startPreview and stopRecognize.
     */
    private var isCvClassifying = false

    // 消除海思结果和第三方返回结果异步时序带来的影响
    @Volatile
    private var mOutViewStrategy: OutViewStrategy? = null

    // 弹出卡片优化操作防画面定格
    private var mFlowDisposable: Disposable? = null
    /**
     * Pending 500 ms freeze timer from scheduleFreeze. While it is alive and not disposed,
     * onKirinStop does not restart capture.
     */
    private var mFreezeDisposable: Disposable? = null
    /**
     * Pending 600 ms result-page opening from scheduleOpenDrawer. It is cancelled in pause and in
     * forceRestartClassify.
     */
    private var mOpenDrawerDisposable: Disposable? = null
    /**
     * Pending 1000 ms unknown-card display. showCardDelayed disposes the earlier one before
     * replacing it, so only the latest unknown card appears.
     */
    private var mUnknownDisposable: Disposable? = null
    /**
     * Set when an unknown card is scheduled and cleared by startDetecting. onBackRestart restarts
     * classification only while this is true.
     */
    private var mIsShowingUnknown = false
    // 防误操作定格功能
    private var mIsFreezeState = false
    /**
     * Set by startDetecting and cleared by cancelFreeze and pause. While it is true,
     * showResultOnUi drops results, so no second result is handled while the result page is being
     * opened.
     */
    private var mIsRestartState = false
    // 是否正在追踪中
    private var mIsNeedTracking = true
    /**
     * tryStartPreview needs this flag, isFirstPreviewFrameAvailable, isResumed and a network
     * connection all true. Each of the three callers sets one flag, so whichever arrives last
     * actually starts preview.
     */
    private var isPreviewStarted = false
    private var isResumed = false
    private var isFirstPreviewFrameAvailable = false
    /**
     * Written from the computation thread in buildScanFlow with the latest frame's source, width
     * and height, and read by croppedBitmap and hasImage.
     */
    private val mScanImage = BitmapHolder(0, null)
    /**
     * Flag of the last frame handled by buildScanFlow. It is compared on tracking frames to detect
     * the switch from the outside state into tracking.
     */
    private var mFlowState = MODE_SCAN_STATE_RECOGNIZE
    /**
     * Guards mKirinRect, which the detect listener writes and the scan flow reads on another
     * thread.
     */
    private val mKirinRectLock = Any()
    /**
     * Guards replacing mOutViewStrategy and every check-then-act on it. The lock order is this
     * lock first, then the strategy's own monitor.
     */
    private val mOutViewMsgLock = Any()
    /**
     * Fixed rectangle set once by initRect. It is posted on the bus for every classification and
     * passed to handleCvRect from onCvResult.
     */
    private var mRect: Rect = Rect()
    private val mMenuManager = KoinJavaComponent.get<MenuFactory>(MenuFactory::class.java)
    private val disposables = CompositeDisposable()
    private val mStats = KoinJavaComponent.get<ScanStateListener>(ScanStateListener::class.java)
    /**
     * Share and save clicks are only reported. Either calorie toggle action shows the disclaimer,
     * and any other action is ignored here.
     */
    private val mMenuListener = object : MenuActionListener {
        override fun onMenuAction(action: String) {
            if ("MENU_SHARE" == action) {
                BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.CALORIE_RESULT_SHARE_CLICK.code)
            }
            if ("MENU_SAVE" == action) {
                BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.CALORIE_CLICK_SAVE.code)
            }
            if ("MENU_CALORIE_DISABLE" == action || "MENU_CALORIE_ENABLE" == action) {
                mMainPresenter?.showDisclaimer()
            }
        }
    }
    /**
     * Registered on the image provider in startPreview; routes provider stops into onKirinStop.
     */
    private val mStopListener = OnStopListener { onKirinStop() }

    /**
     * Attached to KirinCalorieManager in classifyImage and detached in pause. Its callbacks may
     * come from a thread other than the main thread.
     */
    private val mKirinDetectListener = object : DetectListener {
        // The rect is stored under the lock and consumed once by the next switch from the outside
        // state to tracking, which then clears it.
        override fun onRectUpdate(rect: Rect) {
            synchronized(mKirinRectLock) {
                mKirinRect = rect
            }
        }

        // Forwarded on the bus as a SizePair, which handleFeedback receives on the main thread
        // only while resumed.
        override fun onStatusChanged(status: Int, subStatus: Int) {
            Logger.i(TAG, "status: $status subStatus: $subStatus")
            if (resultCallback != null) {
                resultCallback.post(SizePair(status, subStatus))
            }
        }

        // A food result is used only while the current round's strategy is waiting. After
        // releaseWait, or in a round that never waited, it is dropped.
        override fun onFoodResult(classifyResult: KirinFoodViewBean) {
            Logger.i(TAG, "KirinCalorieManager onResult")
            synchronized(mOutViewMsgLock) {
                if (mOutViewStrategy != null && mOutViewStrategy?.isNeedWait() == true) {
                    mOutViewStrategy?.handleKirinResult(classifyResult)
                }
            }
        }

        // The stored position rect spans twice rectWidth on each side horizontally and rectHeight
        // vertically. For example, position (500, 400) with rectWidth 30 and rectHeight 50 gives
        // Rect(440, 350, 560, 450).
        override fun onFoodDetected(calorieFeedback: KirinFoodResult) {
            Logger.i(TAG, "onPartialResult")
            Logger.i(TAG, "refreshing data to result capture: is actual weight")
            calorieDataStore.isActualWeight = true
            if (resultCallback != null) {
                resultCallback.post(calorieFeedback.report)
            }
            val position = calorieFeedback.position
            if (position != null) {
                val width = calorieFeedback.rectWidth * 2
                val height = calorieFeedback.rectHeight
                calorieDataStore.setPosition(Rect(position.x - width, position.y - height,
                    position.x + width, position.y + height))
            }
        }

        // Returns KIRIN_ERROR_HAS_RESULT or KIRIN_ERROR_HAS_ERROR when a waiting strategy had a
        // cached third-party result or error and handled it now. Otherwise it returns
        // KIRIN_ERROR_NOTING. Calling releaseWait while holding mOutViewMsgLock is allowed because
        // the handlers re-take the same monitor on the same thread.
        override fun onError(): Int {
            Logger.i(TAG, "KirinCalorieManager onError")
            synchronized(mOutViewMsgLock) {
                if ((mOutViewStrategy != null) && mOutViewStrategy?.isNeedWait() == true) {
                    return mOutViewStrategy!!.releaseWait()
                }
                return KIRIN_ERROR_NOTING
            }
        }
    }

    /**
     * Rebuilt on every access. For example, when Switches.alwaysTrue() returns true and the
     * feature is supported and user-enabled, the list is SHARE, SAVE, SETTINGS, ABOUT,
     * CALORIE_DISABLE. When the feature is unsupported, no toggle entry is added.
     */
    private val menuList: List<MenuItem2>
        get() {
            val moreMenuList: MutableList<String> = mutableListOf()
            if (Switches.alwaysTrue()) {
                moreMenuList.addAll(listOf("MENU_SHARE",
                    "MENU_SAVE", "MENU_SETTINGS", "MENU_ABOUT"))

            } else {
                moreMenuList.addAll(listOf("MENU_SETTINGS", "MENU_ABOUT"))
            }
            if (!KirinCalorieManager.getInstance().isSupported()) {
                Logger.i(TAG, "refreshMainMenu, isSupport false")
            } else {
                if (KirinCalorieManager.getInstance().isUserEnabled()) {
                    Logger.i(TAG, "refreshMainMenu, isSupport true, isUserEnabledKirin true")
                    moreMenuList.add("MENU_CALORIE_DISABLE")
                } else {
                    Logger.i(TAG, "refreshMainMenu, isSupport true, isUserEnabledKirin false")
                    moreMenuList.add("MENU_CALORIE_ENABLE")
                }
            }
            return mMenuManager.createMenuItems(moreMenuList, mActivity, this, mMenuListener)
        }

    /**
     * 应用状态策略类
     */
    private inner class OutViewStrategy constructor(private val mProvider: ImageSource?) {
        private var mIsNeedWait = false
        private var mIsFinish = false
        private var mThirdPartyResult: BaseViewHolder? = null
        private var mThirdPartyError = false
        /**
         * Called by handleCvResult and handleCvError. After this, onThirdPartyResult and
         * onThirdPartyError leave the round alone.
         */
        @Synchronized
        fun markFinished() {
            Logger.i(TAG, "OutViewStrategy " + this + " finish" + " Mode:" + this@CaloriePresenter)
            mIsFinish = true
        }

        /**
         * Copies weight, calorie and id into the result store and clears the wait. It then queues
         * HwRenderResult.createError(0) through renderResult, which reaches onRenderResult later
         * on the main thread, outside this lock. A null result still drops the cached third-party
         * result.
         */
        @Synchronized
        fun handleKirinResult(classifyResult: KirinFoodViewBean?) {
            Logger.i(TAG, "OutViewStrategy  " + this + " handle Kirin result")
            if (classifyResult != null) {
                Logger.i(TAG, "classifyResult is KirinFoodViewBean")
                calorieDataStore.isActualWeight = true
                calorieDataStore.weight = classifyResult.weight
                calorieDataStore.heat = classifyResult.calorie
                calorieDataStore.tagId = classifyResult.kirinId
                mIsNeedWait = false
                renderResult(HwRenderResult.createError(0))
            }
            mThirdPartyResult = null
        }

        @Synchronized
        fun isFinished(): Boolean {
            Logger.i(TAG, "OutViewStrategy " + this + " isFinished: " + mIsFinish + " Mode:"
                    + this@CaloriePresenter)
            return mIsFinish
        }

        @Synchronized
        fun isNeedWait(): Boolean {
            Logger.i(TAG, "OutViewStrategy  " + this + " isNeedWait: " + mIsNeedWait)
            return mIsNeedWait
        }

        @Synchronized
        fun releaseWait(): Int {
            mIsNeedWait = false
            if (mThirdPartyResult != null) {
                Logger.i(TAG, "OutViewStrategy  " + this + " Kirin error releaseWait: handle "
                        + "3rd party result")
                handleCvResult(mThirdPartyResult, mProvider)
                return KIRIN_ERROR_HAS_RESULT
            } else if (mThirdPartyError) {
                Logger.i(TAG, "OutViewStrategy  " + this + " Kirin error releaseWait: handle"
                        + " 3rd party error")
                handleCvError(mProvider)
                return KIRIN_ERROR_HAS_ERROR
            } else {
                Logger.i(TAG, "else branch")
                Logger.i(TAG, "OutViewStrategy  " + this + " Kirin error releaseWait: handle nothing"
                        + ", 3rd party not return")
                return KIRIN_ERROR_NOTING
            }
        }

        @Synchronized
        fun markThirdPartyError() {
            mThirdPartyError = true
        }

        @Synchronized
        fun cacheResult(classifyResult: BaseViewHolder?) {
            mThirdPartyResult = classifyResult
        }

        @Synchronized
        fun markNeedWait() {
            mIsNeedWait = true
        }
    }

    /**
     * String events are always handled. Rect, SizePair and CardViewHolder events are dropped
     * unless resumed. Those four are observed on the main thread. The KirinPlaceholder
     * subscription has no observeOn, so onKirinStart runs on the posting thread, which is the scan
     * flow's computation thread in classifyImage.
     */
    init {
        resultCallback?.toFlowable(String::class.java)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { pipeline: String ->
                    handlePreview(pipeline)
                }?.let { resultCallback.addDisposable(it) }

        resultCallback?.toFlowable(Rect::class.java)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { it: Rect ->
                    if (isResumed) {
                        handleRect(it)
                    }
                }?.let { resultCallback.addDisposable(it) }

        resultCallback?.toFlowable(SizePair::class.java)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { it: SizePair ->
                    if (isResumed) {
                        handleFeedback(it)
                    }
                }?.let { resultCallback.addDisposable(it) }

        resultCallback?.toFlowable(CardViewHolder::class.java)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { it: CardViewHolder ->
                    if (isResumed) {
                        handleArResult(it)
                    }
                }?.let { resultCallback.addDisposable(it) }

        resultCallback?.toFlowable(KirinPlaceholder::class.java)
                ?.subscribe { onKirinStart() }
                ?.let { resultCallback.addDisposable(it) }
        initRect()
        initCommonMode()
    }

    /**
     * 冻结画面
     */
    private fun doFreeze() {
        // Runs on the computation scheduler that Completable.timer uses by default, so stopCapture
        // is called off the main thread.
        mIsFreezeState = true
        Logger.i(TAG, "freeze real do")
        cameraModule?.stopCapture()
    }

    /**
     * 弹出结果卡逻辑
     */
    private fun startDetecting() {
        // Marks restart state so later results are dropped. It freezes the preview after 500 ms
        // and opens the result page after 600 ms, so the frame is frozen before the page starts.
        // The reported label depends only on isPreferredKirin.
        mIsShowingUnknown = false
        mIsRestartState = true
        scheduleFreeze(true)
        scheduleOpenDrawer()
        ReportBigDataUtil.reportScanFinish(0)

        if (KirinCalorieManager.getInstance().isPreferredKirin()) {
            reportIdentifyComplete("haisi")
        } else {
            reportIdentifyComplete("jianyue")
        }
    }

    /**
     * Resolved from Koin on every access rather than held in a field.
     */
    private val calorieDataStore: CalorieResultBuilder
        /**
         * 热量识别结果缓存
         * @return CalorieResultBuilder
         */
        get() = KoinJavaComponent.get(CalorieResultBuilder::class.java)

    /**
     * 开启kirin检测
     */
    private fun startKirinDetect() {
        // Replacing the strategy makes detect-listener callbacks and third-party answers refer to
        // the new round. The wait is marked only when Kirin is preferred and the session is ready.
        // Otherwise the new strategy never waits and the third-party answer is handled directly.
        Logger.i(TAG, "startKirinDetect")
        synchronized(mOutViewMsgLock) {
            Logger.i(TAG, "OutViewStrategy old: " + mOutViewStrategy + " Mode: " + this)
            // 占位检测开始
            mOutViewStrategy = OutViewStrategy(mImageCapture)
            if (KirinCalorieManager.getInstance().isPreferredKirin()
                    && KirinCalorieManager.getInstance().isSessionReady()) {
                Logger.i(TAG, "do start kirin detect")
                resultCallback?.post(KirinPlaceholder())
                mOutViewStrategy?.markNeedWait()
            } else {
                Logger.i(TAG,
                        "not support or do not need kirin, do not start kirin detect")
            }
            Logger.i(TAG, "OutViewStrategy new: " + mOutViewStrategy + " Mode: " + this)
        }
    }

    /**
     * 开始检测
     */
    private fun onKirinStart() {
        // The same condition is checked again because it may have changed between posting the
        // placeholder and receiving it.
        if (KirinCalorieManager.getInstance().isPreferredKirin()
                && KirinCalorieManager.getInstance().isSessionReady()) {
            mImageCapture?.setupCameraCallbacks()
        }
    }

    /**
     * Returns null when offline or when the holder has no bytes. Each access converts the YUV data
     * again, centre-cropping on the main screen and top-left-cropping otherwise.
     */
    private val croppedBitmap: Bitmap?
        /**
         * 按屏幕裁剪当前预览图片
         * @return Bitmap
         */
        get() {
            val scanImage = mScanImage
            if (!hasImage(scanImage)) {
                return null
            }
            var cutBitmap: Bitmap?
            if (BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
                cutBitmap = BitmapUtil.cropImageToMatchScreenCenter(
                    YUVUtil.yuvToBitmap(
                        scanImage.bytes, scanImage.width, scanImage.height))
            } else {
                cutBitmap = BitmapUtil.cropImageToMatchScreenTopLeft(
                    YUVUtil.yuvToBitmap(
                        scanImage.bytes, scanImage.width, scanImage.height))
            }
            return cutBitmap
        }

    /**
     * May run several times; startPreview copes because buildScanFlow disposes any earlier flow
     * first.
     */
    private fun tryStartPreview() {
        if (mActivity == null) {
            return
        }
        val isNetworkConnected = NetworkUtil2.isNetworkConnected()
        Logger.i(TAG, "startMode: mIsPreviewStarted = " + isPreviewStarted + ", mIsResumed = "
                + isResumed + ", mIsFirstPreviewFrameAvailable = "
                + isFirstPreviewFrameAvailable)
        if (isNetworkConnected && isPreviewReady && isResumed) {
            startPreview()
        }
    }

    /**
     * ar 结果处理
     * @param holder CardViewHolder
     */
    private fun handleArResult(holder: CardViewHolder?) {
        // The card is shown only when online and the holder's mode is "calorie". Calorie and
        // weight from a KirinFoodViewBean are stored even when the card is not shown.
        if (holder == null) {
            return
        }
        if (mCalorieView != null && NetworkUtil2.isNetworkConnected() && "calorie" == holder.mode) {
            mCalorieView?.showResult(holder)
        }
        val card = holder.data
        if (card is KirinFoodViewBean) {
            calorieDataStore.heat = card.calorie
            calorieDataStore.weight = card.weight
        }
    }

    /**
     * 海思优先时直接给出占位结果，否则调用图云融合接口识别
     * @param sourceImage bitmap
     */
    private fun startTuringDetect(sourceImage: Bitmap?) {
        // When Kirin is preferred, no cloud request is made and a placeholder unknown holder is
        // rendered at once, going through onRenderResult like any other answer. Otherwise, pending
        // render and detection tasks are cleared first, then detection runs on the computation
        // scheduler and its result is delivered on the main thread. With a null bitmap no request
        // is started.
        val isKeyguardLocked = KoinJavaComponent.get<KeyguardEngine>(KeyguardEngine::class.java).isLocked()
        mStats.onEnabledChanged(!isKeyguardLocked)
        if (KirinCalorieManager.getInstance().isPreferredKirin()) {
            ReportParams.loadingTime = System.currentTimeMillis()
            mStats.onCountChanged(-2)
            renderResult(
                HwRenderResult(
                    UnknownViewHolderFactory.create(-2)))
        } else {
            Logger.i(TAG, "startTuringDetect")
            clearDisposables()
            val detector = KoinJavaComponent.get<CloudOcrDetector>(CloudOcrDetector::class.java)
            var task: Disposable? = null
            if (null != sourceImage) {
                task = detector.detectAsync(sourceImage)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { result: ClassifyResult -> onCvResult(result) }
            }
            if (null != task) {
                disposables.add(task)
            }
        }
    }

    /**
     * 处理图云融合错误
     * @param provider
     */
    private fun handleCvError(provider: ImageSource?) {
        // Order matters: the round is marked finished before the "try_other_object" event and the
        // animation restart, so later answers for the same round are ignored. The preview type is
        // then switched and the next frame requested. The preview changes are skipped when there
        // is no image provider.
        Logger.i(TAG, "handleCvError")
        if (BaseAppUtil.isFeatureDisabled()) {
            EngineManager.getInstance().start(BaseAppUtil.getAppContext(), null)
        }
        isCvClassifying = false
        synchronized(mOutViewMsgLock) {
            if (mOutViewStrategy != null) {
                mOutViewStrategy?.markFinished()
            }
        }
        stopAnimation()
        resultCallback?.post("try_other_object")

        if (BaseAppUtil.isPadMode() && DeviceConfig.isOptbPreset()) {
            Logger.i(TAG, "speak unknown")
            KoinJavaComponent.get<TtsEngine>(TtsEngine::class.java).speak(
                TtsEngineWords.randomUnknownResponse(), null)
            TtsEngineWords.resetTitleCache()
        }
        startAnimation()
        if (mImageCapture == null) {
            return
        }
        Logger.i(TAG, "mImageCapture not null")
        if (provider is CaloriePreviewProvider) {
            Logger.i(TAG, "instanceof CaloriePreviewProvider")
            val caloriePreviewProvider = provider
            caloriePreviewProvider.setPreviewType(2)
            caloriePreviewProvider.refreshCalorie()
        }
        captureNext()
    }

    /**
     * 图云融合识别结果
     * @param result ClassifyResult
     */
    private fun onCvResult(result: ClassifyResult) {
        // Code 1 or a ready result is treated as success. Any other code is recorded through
        // mStats and turned into a placeholder unknown holder. handleCvRect already requests the
        // next frame before either outcome is rendered.
        val errCode = result.code
        Logger.i(TAG, "Classify Level CV: $errCode")
        handleCvRect(mImageCapture, mRect)
        if (errCode == 1 || result.isReady) {
            renderResult(HwRenderResult.createError(0))
        } else {
            // 图云兼容逻辑，加入一个占位逻辑，则不进行识别页面的跳转
            mStats.onCountChanged(errCode)
            renderResult(
                HwRenderResult(
                    UnknownViewHolderFactory.create(-2)))
        }
    }

    /**
     * 获取海思回调识别位置
     */
    private fun handleCvRect(provider: ImageSource?, rect: Rect) {
        // The rect is only logged. The provider's preview type is set to 3 and another frame is
        // requested.
        Logger.i(TAG, "handleCvRect: " + rect)
        (provider as CaloriePreviewProvider?)?.setPreviewType(3)
        captureNext()
        Logger.i(TAG, "onGet Rect ")
    }

    /**
     * 关闭追踪
     */
    private fun disableTracking() {
        mIsNeedTracking = false
    }

    /**
     * 处理图云融合结果，在主线程弹出结果卡处理页面
     * @param viewHolder
     */
    private fun handleCvResult(viewHolder: BaseViewHolder?, provider: ImageSource?) {
        // The strategy is marked finished first, so a second answer for this round is dropped. The
        // UI step is posted to the main thread and is not added to disposables, so
        // clearDisposables does not cancel it.
        Logger.i(TAG, "handleCvResult: " + viewHolder)
        isCvClassifying = false
        synchronized(mOutViewMsgLock) {
            if (mOutViewStrategy != null) {
                mOutViewStrategy?.markFinished()
            }
        }
        stopAnimation()
        (provider as CaloriePreviewProvider?)?.setPreviewType(3)
        Completable.complete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showResultOnUi(viewHolder) }

        captureNext()
    }


    /**
     * 重新进行海思模型调用进行识别
     */
    private fun restartClassify(provider: ImageSource?) {
        // Re-enables tracking, switches the preview type, hides the loading state when the view
        // exists and the presenter is resumed, and asks for the next frame, so the scan loop
        // continues.
        ShareTipState.showFunctionModeTipsIfNeeded(resultCallback)
        if (provider is CaloriePreviewProvider) {
            val caloriePreviewProvider = provider
            caloriePreviewProvider.setPreviewType(2)
            caloriePreviewProvider.refreshCalorie()
        }
        mIsNeedTracking = true

        if (mCalorieView != null && isResumed) {
            mActivity?.runOnUiThread { hideLoadingOnUi() }
        }
        startAnimation()
        captureNext()
    }

    /**
     * Drops the result when paused or while a result page is already being opened.
     */
    private fun showResultOnUi(viewHolder: BaseViewHolder?) {
        if (isResumed && !mIsRestartState) {
            handleViewHolder(viewHolder)
        }
    }

    /**
     * 加载dismiss
     */
    private fun hideLoadingOnUi() {
        mCalorieView?.setLoading(false)
    }

    /**
     * Always hops to the main thread, even from it. Tracking the task in disposables lets
     * clearDisposables, including the one in startTuringDetect, cancel a render that has not run
     * yet. A null result is ignored.
     */
    private fun renderResult(renderResult: HwRenderResult?) {
        if (null != renderResult) {
            val task = Completable.complete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onRenderResult(renderResult) })
                    { throwable: Throwable -> onRenderError(throwable) }
            disposables.add(task)
        }
    }

    /**
     * 识别结果处理
     * @param renderResult HwRenderResult
     */
    private fun onRenderResult(renderResult: HwRenderResult) {
        // Pending renders and detection requests are cancelled before dispatching. Error code 4
        // becomes an unknown holder created with 1, code 0 passes the result on, and every other
        // code is handled as an error.
        Logger.i(TAG, "Classify Level Render, error = " + renderResult.errorCode)
        clearDisposables()
        when (renderResult.errorCode) {
            4 -> {
                Logger.i(TAG, "onGetServiceResult, errCode = " + renderResult.errorCode)
                onThirdPartyResult(
                    UnknownViewHolderFactory.create(1))
                mStats.onCountChanged(1)
            }
            0 -> {
                Logger.i(TAG, "onGetServiceResult + e_suc")
                onThirdPartyResult(renderResult.result)
            }
            else -> {
                Logger.i(TAG, "onGetServiceResult, errCode = " + renderResult.errorCode)
                onThirdPartyError()
            }
        }
    }

    /**
     * 处理追踪动作
     * @param image BitmapHolder
     * @param provider
     */
    private fun handleTracking(image: BitmapHolder?, provider: ImageSource?) {
        // While tracking is enabled and the orientation reads 0, the frame is ignored without
        // restarting. A frame with tracking disabled or without a source restarts classification,
        // for example after capture() disabled tracking while a result card was shown.
        if (mIsNeedTracking && OrientationController.getOrientation() == 0) {
            return
        }
        if (mIsNeedTracking && null != image && null != image.source) {
            onTrackingFrame(provider)
        } else {
            Logger.e(TAG, "mIsNeedTracking:" + mIsNeedTracking)
            restartClassify(provider)
        }
    }

    /**
     * 处理识别流程异常
     * @param throwable
     */
    private fun onRenderError(throwable: Throwable) {
        // Only the filtered message and the entry tag are logged. The failure is then handled like
        // any other third-party error.
        Logger.e(TAG, "Classify Level Error: " + ThrowableMessageUtil.filterMessage(throwable.message)
                + " traceId: " + BaseAppUtil.getEntryTag())
        clearDisposables()
        onThirdPartyError()
    }

    /**
     * 处理离热量值目标最优距离的变化
     */
    private fun handleFeedback(statusInfo: SizePair) {
        // Receives the pair built in onStatusChanged and hands it to the view unchanged.
        Logger.i(TAG, "feedback: " + statusInfo.width + ", " + statusInfo.height)
        mCalorieView?.setOnDataChangedListener(statusInfo)
    }

    /**
     * 处理预览状态的变化
     */
    private fun handlePreview(pipeline: String) {
        // Only PREVIEW_STARTED tries to start the scan. PREVIEW_STOPED only clears the flag, and
        // the cloud-cut string shows the failed-connection page.
        Logger.i(TAG, "handlePreview : $pipeline")
        if ("PREVIEW_STARTED" == pipeline) {
            isPreviewStarted = true
            tryStartPreview()
        } else if ("PREVIEW_STOPED" == pipeline) {
            isPreviewStarted = false
        } else if (TextUtils.equals(
                "mode_cut_by_cloud", pipeline)) {
            mCalorieView?.setCurrentPage(HwCloudCutUtil.getFailedConnectResId())
        } else {
            Logger.i(TAG, "else branch")
        }
    }

    /**
     * The rect is only logged; the visible result card is hidden whenever a new classification
     * posts its rect while resumed.
     */
    private fun handleRect(rect: Rect) {
        Logger.i(TAG, "handleRect..., rect" + rect + " mIsResumed:" + isResumed)
        if (mCalorieView == null) {
            return
        }
        if (isResumed) {
            mCalorieView?.hideResult()
        }
    }

    /**
     * Shown once, since the persisted flag is set here and checked first on every call.
     */
    private fun handleShareSaveTip() {
        Logger.i(TAG, "handleShareSaveTip")
        if (ShareTipState.isCalorieShareSaveTipShown()) {
            return
        }
        resultCallback?.post("FUNCTION_MODE_HIDE_TIPS")
        mMainPresenter?.hideTopTip()
        ShareTipState.setCalorieShareSaveTipShown(true)
        ShareTipState.setTipVisible(true)
    }

    /**
     * 延时显示弹框
     * @param baseViewHolder
     */
    private fun showCardDelayed(baseViewHolder: BaseViewHolder) {
        // The flag is set even when the freeze state skips the card, so onBackRestart can still
        // restart.
        mIsShowingUnknown = true
        if (!mIsFreezeState) {
            if (mUnknownDisposable != null && !mUnknownDisposable!!.isDisposed) {
                mUnknownDisposable?.dispose()
            }
            mUnknownDisposable = Completable.complete()
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { showCard(baseViewHolder) }
        } else {
            Logger.i(TAG, "handleView..., already freeze, skip showing card")
        }

    }

    /**
     * 拿结果展示卡片
     * @param baseViewHolder
     */
    private fun showCard(baseViewHolder: BaseViewHolder) {
        // Besides binding the holder, this hides the bottom bar and reports a scan finish with -1.
        mCalorieView?.bindViewHolder(baseViewHolder)
        stopAnimation()
        ReportBigDataUtil.reportScanFinish(-1)
    }

    /**
     * Nothing happens while offline. An unknown holder gets the delayed card, while any other
     * holder is not bound here; startDetecting freezes the frame and opens the result page
     * instead.
     */
    private fun handleViewHolder(baseViewHolder: BaseViewHolder?) {
        Logger.i(TAG, "handleView..., baseViewHolder = "
                + (baseViewHolder == null))
        if (mCalorieView == null) {
            return
        }
        if (NetworkUtil2.isNetworkConnected()) {
            resultCallback?.post("FUNCTION_MODE_HIDE_TIPS")
            if (baseViewHolder is UnknownViewHolder) {
                showCardDelayed(baseViewHolder)
            } else {
                startDetecting()
            }
            if (Switches.alwaysTrue()) {
                handleShareSaveTip()
            }
        }
    }

    /**
     * Called from pause. The check runs later on the main thread, where the retry prompt appears
     * only if there is no network.
     */
    private fun scheduleTipUpdate() {
        Flowable.just(TAG)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pipeline: String ->
                    handleTipUpdate(pipeline)
                }
    }

    /**
     * 无网时点击返回弹出网络提示
     */
    private fun handleTipUpdate(pipeline: String) {
        if (!NetworkUtil2.isNetworkConnected()) {
            mCalorieView?.onRetry()
        }
    }

    /**
     * Builds an 800x800 square around the preview centre, with height driving the x axis and width
     * the y axis. For example, a 1920x1080 size gives Rect(140, 560, 940, 1360).
     */
    private fun initRect() {
        val size = CameraPreviewSizes.FULL_HD_SIZE
        mRect = Rect(size.height / 2 - 400,
            size.width / 2 - 400,
            size.height / 2 + 400,
            size.width / 2 + 400)
    }

    /**
     * The main-screen case replaces rectTop with a value scaled from the preview height to the
     * screen width. The float conversion keeps the division from truncating. For example, with
     * height 1080 and screen width 1440, rectTop is 1280, and rectLeft is that minus the ui_160_dp
     * pixel size.
     */
    private fun initCommonMode() {
        mCommonModeInfo = KoinJavaComponent.get(CommonModeInfo::class.java)
        var rectTop: Int
        val context = BaseAppUtil.getAppContext()
        if (ScreenUtil.isTablet()
                && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // pad横屏,为屏幕高度的0.45
            rectTop = (BaseAppUtil.getDisplayHeightPixels() * 0.45).toInt()
            Logger.i(TAG, "landscape pixels:$rectTop")
        } else {
            rectTop = BaseAppUtil.heightRatioPixels(
                context.resources.getInteger(R.integer.calorie_rect_width).toFloat(),
                ActivityContainer.getInstance().topActivity)
        }
        val rectLeft: Int
        if (BaseAppUtil.isMainScreenForContext(context)) {
            val screenSize = BaseAppUtil.getScreenSize(context)
            rectTop = (960.toFloat()
                    / CameraPreviewSizes.FULL_HD_SIZE.height
                    * screenSize.width).toInt()
            rectLeft = rectTop - AppDisplayUtil.getPixelSize(
                R.dimen.ui_160_dp, context)
        } else {
            rectLeft = rectTop
        }
        val rectOffset = AppDisplayUtil.getScaledWidth(R.dimen.ui_0_dp).toInt()
        mCommonModeInfo?.updateResult(ModeRectInfo(rectTop, rectLeft, rectOffset),
            R.string.mode_calorie, "calorie", true)
    }

    /**
     * Checked by startAnimation, which clears the bottom bar only when this is true.
     */
    private val canStartAnimation: Boolean
        get() = NetworkUtil2.isNetworkConnected() && mCalorieView != null
                && !mCalorieView!!.isCalorieResultShown && mMainPresenter != null

    private val isPreviewReady: Boolean
        get() = isPreviewStarted && isFirstPreviewFrameAvailable

    /**
     * Frame data counts as present only while online, so croppedBitmap returns null offline.
     */
    private fun hasImage(image: BitmapHolder?): Boolean {
        return (NetworkUtil2.isNetworkConnected() && (image != null)
                && image.bytes.isNotEmpty())
    }

    /**
     * Frames are received and handled on the computation scheduler. Recognize and tracking frames
     * request the next frame at once. An outside frame leaves that to the classification handlers,
     * and any other flag requests nothing.
     */
    private fun buildScanFlow(provider: ImageSource?) {
        disposeFlow()
        mFlowDisposable = provider?.provideImageFlowable()
                ?.subscribeOn(Schedulers.computation())
                ?.observeOn(Schedulers.computation())
                ?.subscribe { image: BitmapHolder ->
                    Logger.i(TAG, "buildScanFlow , apply : "
                            + image.flags)
                    mScanImage.source = image.source
                    mScanImage.width = image.width
                    mScanImage.height = image.height
                    when (image.flags) {
                        MODE_SCAN_STATE_OUTSIDE -> {
                            mFlowState = MODE_SCAN_STATE_OUTSIDE
                            classifyImage(image)
                        }

                        MODE_SCAN_STATE_RECOGNIZE -> {
                            mFlowState = MODE_SCAN_STATE_RECOGNIZE
                            isCvClassifying = false
                            image.recycle()
                            captureNext()
                        }

                        MODE_SCAN_STATE_TRACKING -> {
                            // Only the first tracking frame after an outside frame resets the
                            // counter and consumes the stored Kirin rect, which is then set to
                            // null.
                            if (mFlowState == MODE_SCAN_STATE_OUTSIDE) {
                                sTrackingCount = 0
                                synchronized(mKirinRectLock) {
                                    if (mKirinRect != null) {
                                        Logger.i(TAG, "handleKirinRect")
                                        handleCvRect(provider, mKirinRect!!)
                                    }
                                    mKirinRect = null
                                }
                            }
                            mFlowState = MODE_SCAN_STATE_TRACKING
                            handleTracking(image, provider)
                            captureNext()
                        }

                        else -> {
                        }
                    }
                }
    }

    /**
     * Nulls the reference after disposing, so a later call with nothing to dispose does nothing.
     */
    private fun disposeFlow() {
        if (mFlowDisposable != null && !mFlowDisposable!!.isDisposed) {
            Logger.i(TAG, "mFlowDisposable do dispose")
            mFlowDisposable?.dispose()
            mFlowDisposable = null
        }
    }

    /**
     * clear() disposes the current tasks but keeps the container usable for later additions.
     */
    private fun clearDisposables() {
        disposables.clear()
    }

    /**
     * 获取下次识别图片
     */
    private fun captureNext() {
        // When cut mode is enabled for 32, no frame is requested and the failed-connection page is
        // shown on the main thread through handlePreview.
        if (!HwCloudCutUtil.isCutModeEnabled(32)) {
            mImageCapture?.capture()
        } else {
            Flowable.just(TAG)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { handlePreview("mode_cut_by_cloud") }
        }
    }

    /**
     * When frozen, or while a freeze timer is still pending, the provider is told the preview did
     * not start from Kirin. Only when neither holds does capture restart.
     */
    private fun onKirinStop() {
        Logger.i(TAG, "onKirinStop mIsFreezeState: $mIsFreezeState")
        if (mIsFreezeState) {
            Logger.i(TAG, "freeze state, do not restart")
            mImageCapture?.setPreviewStartFromKirin(false)
        } else if (mFreezeDisposable == null || mFreezeDisposable!!.isDisposed) {
            Logger.i(TAG, "not freeze state, do restart")
            cameraModule?.startCapture()
        } else {
            Logger.i(TAG, "delay freeze state, do not restart")
            mImageCapture?.setPreviewStartFromKirin(false)
        }
    }

    private fun startAnimation() {
        if (canStartAnimation) {
            mMainPresenter?.getBottomBarView()?.clearBottomBar()
        }
    }

    /**
     * Unlike startAnimation, this always runs, whatever the network or view state.
     */
    private fun stopAnimation() {
        Logger.i(TAG, "stopAnimation")
        mMainPresenter?.getBottomBarView()?.hideBottomBar()
    }

    /**
     * 防误操作定格功能，防止启动结果页面延迟
     * @param onTracking 是否在追踪中
     */
    fun scheduleFreeze(onTracking: Boolean) {
        // Disables the capture control at once and freezes after 500 ms. cancelFreeze re-enables
        // the control and restarts capture.
        Logger.i(TAG, "freeze delay: $mIsFreezeState")
        mMainPresenter?.setCaptureEnabled(false)

        mFreezeDisposable = Completable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribe { doFreeze() }
    }

    /**
     * Sets the adjust mode before the delay, then opens the result page on the main thread 600 ms
     * later.
     */
    private fun scheduleOpenDrawer() {
        mStats.onModeChanged(AdjustMode.DEFAULT)
        mOpenDrawerDisposable = Completable.complete()
                .delay(600L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { openResultPage() }

    }

    /**
     * For example, the 51st consecutive tracking frame resets the count and restarts
     * classification. Earlier frames show the loading state on the UI thread when resumed.
     */
    private fun onTrackingFrame(provider: ImageSource?) {
        sTrackingCount++
        Logger.i(TAG, "mTrackingCount: $sTrackingCount")
        if (sTrackingCount > 50) {
            Logger.i(TAG, "mTrackingCount MAX, stopTrackingAndRestartClassify")
            sTrackingCount = 0
            restartClassify(provider)
        } else if (mCalorieView != null && isResumed) {
            mActivity?.runOnUiThread { showLoadingOnUi() }
        }
    }

    /**
     * The cropped frame, which may be null, is handed over through BitmapUtil before the activity
     * starts. The caller's intent data is forwarded, and nothing starts when there is no activity.
     */
    private fun openResultPage() {
        BitmapUtil.setBitmap(croppedBitmap)
        BasicReporter.cameraMode = false
        BasicReporter.picMode = false
        val intent = Intent()
        intent.putExtra("key_ar_activity_start_mode", "calorie")
        val callerData = mActivity?.intent?.data
        intent.data = callerData
        mActivity?.let { intent.setClass(it, HiVisionResultActivity::class.java) }
        val hiVisionDetectWrapper = KoinJavaComponent.get<HiVisionDetectWrapper>(HiVisionDetectWrapper::class.java)
        mActivity?.let {
            hiVisionDetectWrapper.startActivityForResult(it, intent, 30009)
        }
    }

    private fun showLoadingOnUi() {
        mCalorieView?.setLoading(true)
    }

    /**
     * 海思模型调用进行识别，海思支持的机型则调用图云融合。非海思则直接调用图云融合
     * @param image BitmapHolder
     */
    private fun classifyImage(image: BitmapHolder) {
        // The listener and session are set on every outside frame, even when a round is already
        // running. startKirinDetect runs before startTuringDetect so the new strategy exists
        // before any third-party answer, including the immediate placeholder, reaches
        // onThirdPartyResult. The frame is recycled only after conversion.
        KirinCalorieManager.getInstance().setDetectListener(mKirinDetectListener)
        KirinCalorieManager.getInstance().setSessionReady(true)
        if (isCvClassifying) {
            Logger.e(TAG, "cvClassify is running!")
            return
        }
        isCvClassifying = true
        Logger.i(TAG, "performance cvClassify , cvClassify: "
                + image.width + " " + image.height)
        val bitmap = YUVUtil.yuvToBitmap(image.bytes, image.width, image.height)
        resultCallback?.post(mRect)
        startKirinDetect()
        startTuringDetect(bitmap)
        image.recycle()
    }

    private fun onThirdPartyError() {
        synchronized(mOutViewMsgLock) {
            // Uses the same lock and the same current strategy as onThirdPartyResult. The error is
            // flagged while Kirin is awaited, and otherwise is handled now only if the round has
            // not finished.
            if (mOutViewStrategy != null && mOutViewStrategy?.isNeedWait() == true) {
                Logger.i(TAG, "OutViewStrategy " + mOutViewStrategy + " wait Kirin return"
                        + ", cache 3rd party error. Callback: " + this + " Mode: " + this)
                mOutViewStrategy?.markThirdPartyError()
                return
            }

            if (mOutViewStrategy != null && mOutViewStrategy?.isFinished() == false) {
                Logger.i(TAG, "OutViewStrategy " + mOutViewStrategy + " do not need wait"
                        + ", handle 3rd party error. Callback: " + this + " Mode: " + this)
                // handleCvError takes mOutViewMsgLock again on this thread, which works because
                // JVM monitors are reentrant.
                handleCvError(mImageCapture)
            }
        }
    }

    /**
     * 开始预览识别流程
     */
    private fun startPreview() {
        // Does nothing unless the current mode is "calorie". Building the flow after start and
        // enabling tracking gives each preview start a fresh frame loop.
        Logger.i(TAG, "start!")
        if ("calorie" != ModeNameManager.getCurrentModeName()) {
            return
        }
        mIsNeedTracking = true
        mImageCapture?.start()
        buildScanFlow(mImageCapture)
        mImageCapture?.setStopListener(mStopListener)
        startAnimation()
        isCvClassifying = false
    }

    /**
     * 海思结果未返回时缓存第三方结果，否则直接处理
     * @param baseViewHolder
     */
    private fun onThirdPartyResult(baseViewHolder: BaseViewHolder?) {
        // Without a strategy, or once the round is finished, the answer is only logged and
        // dropped.
        synchronized(mOutViewMsgLock) {
            if (mOutViewStrategy != null && mOutViewStrategy?.isNeedWait() == true) {
                Logger.i(TAG,
                        "OutViewStrategy " + mOutViewStrategy + " wait Kirin return" + ", cache 3rd party result"
                                + ". Callback: " + this + " Mode: " + this)
                mOutViewStrategy?.cacheResult(baseViewHolder)
                return
            }
            if (null != mOutViewStrategy && mOutViewStrategy?.isFinished() == false) {
                Logger.i(TAG,
                        "OutViewStrategy " + mOutViewStrategy + " do not need wait" + ", handle 3rd party result"
                                + ". Callback: " + this + " Mode: " + this)
                handleCvResult(baseViewHolder, mImageCapture)
            } else {
                Logger.i(TAG, "processRenderResult mOutViewStrategy invalid")
            }
        }
    }

    /**
     * Cancels pending renders and the frame flow before stopping the provider, so no queued frame
     * or answer acts on a stopped capture.
     */
    private fun stopRecognize() {
        Logger.i(TAG, "doStopRecognize")
        clearDisposables()
        disposeFlow()
        mImageCapture?.stop()
        stopAnimation()
        isCvClassifying = false
    }

    /**
     * 上报identify_complete
     */
    private fun reportIdentifyComplete(source: String) {
        // A JSON failure is logged and no event is sent. The extended fields are added only when
        // DeviceConfig.isOptbPreset() is true.
        if (DeviceConfig.isOptbPreset()) {
            val keyguard = KoinJavaComponent.get<KeyguardEngine>(KeyguardEngine::class.java)
            try {
                val jsonObject = JSONObject()
                jsonObject.put("source", source)
                jsonObject.put("hag_template_id", ReportParams.traceInfo)
                jsonObject.put("hag_trace_id", ReportParams.sceneName)
                jsonObject.put("hag_ability_id", ReportParams.extraInfo)
                jsonObject.put("transactionid", "null")
                jsonObject.put("client_cloud", "old")
                jsonObject.put("focalize", BasicReporter.zoomLabel)
                jsonObject.put("unlock", if (keyguard.isLocked()) "no" else "yes")
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.CALORIE_IDENTIFY_COMPLETED.code, jsonObject)
            } catch (jse: JSONException) {
                Logger.i(TAG, "reportCalorieIdentifyComplete JSONException")
            }
        } else {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("source", source)
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.CALORIE_IDENTIFY_COMPLETED.code, jsonObject)
            } catch (jse: JSONException) {
                Logger.i(TAG, "reportCalorieIdentifyComplete JSONException")
            }
        }
    }

    /**
     * 解除画面的定格状态
     */
    fun cancelFreeze() {
        // Clears both the freeze and restart flags, so showResultOnUi accepts results again.
        Logger.i(TAG, "freeze cancel")
        mIsFreezeState = false
        mIsRestartState = false
        cameraModule?.startCapture()
        mMainPresenter?.setCaptureEnabled(true)
    }

    /**
     * 判断当前是否在定格状态下
     * @return
     */
    val isFreezing: Boolean
        get() = mIsFreezeState

    /**
     * 结果卡展示时关闭追踪
     */
    override fun capture() {
        // While a result card is shown, tracking is disabled, so the next tracking frame restarts
        // classification through handleTracking.
        Logger.i(TAG, "capture classify restart..........")
        if (mCalorieView != null && mCalorieView!!.isCalorieResultShown) {
            disableTracking()
        }
    }

    /**
     * Only logs; the disposables and subscriptions are left as they are.
     */
    override fun destroy() {
        Logger.i(TAG, "destroy")
    }

    /**
     * The crop may be null, and the Optional is empty whenever the view is missing or
     * processBitmap returns null.
     */
    override suspend fun getBitmap(): Optional<Bitmap> {
        val croppedBitmap = croppedBitmap
        return Optional.ofNullable(mCalorieView?.processBitmap(croppedBitmap))
    }

    override fun getCommonModeInfo(): CommonModeInfo? {
        return mCommonModeInfo
    }

    override fun getGallerySelectNumber(): Int {
        return 1
    }

    /**
     * Maps the full-HD preview onto the given surface size by rotating, then cropping, then
     * scaling.
     */
    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix {
        val builder = PreviewMatrixBuilder(
            CameraPreviewSizes.FULL_HD_SIZE, surfaceSize, mActivity)
        builder.rotate()
        builder.crop()
        builder.scale()
        return builder.getMatrix()
    }

    override fun getMoreMenuList(): List<MenuItem2> {
        return menuList
    }

    override fun isCapturing(): Boolean {
        return mImageCapture?.isCapturing() == true
    }

    override fun isConnectionNeeded(): Boolean {
        return true
    }

    override fun isHwAnimation(): Boolean {
        return false
    }

    override fun isNeedCheckNetwork(): Boolean {
        return true
    }

    override fun isNeedShowTopTip(): Boolean {
        return true
    }

    override fun isNeedStartWhenNetworkChanged(): Boolean {
        return true
    }

    override fun isSupportGestureZoom(): Boolean {
        return false
    }

    override fun isSurfaceDestroyed(): Boolean {
        return true
    }

    /**
     * Camera settings change only when the flag is true.
     */
    override fun onArrivedInMode(mHasArrivedMode: Boolean) {
        if (mHasArrivedMode) {
            mImageCapture?.changeCameraConfig()
        }
    }

    override fun onDisclaimerConfirmed() {}

    override fun onLeaveMode(mHasLeaveMode: Boolean) {}

    /**
     * The flag is cleared in pause, so this runs once per resume cycle on the first surface
     * update.
     */
    override fun onSurfaceTextureUpdated() {
        if (!isFirstPreviewFrameAvailable) {
            Logger.i(TAG, "onSurfaceTextureUpdated, calorie preview available")
            isFirstPreviewFrameAvailable = true
            tryStartPreview()
        }
    }

    /**
     * Resets the freeze and restart flags and stops recognition. The Kirin session is stopped only
     * when Kirin is preferred. The listener is detached and all three delayed tasks are cancelled,
     * so no freeze, page opening or unknown card fires after pause.
     */
    override fun pause() {
        Logger.i(TAG, "pause")
        isResumed = false
        isFirstPreviewFrameAvailable = false
        mIsFreezeState = false
        mIsRestartState = false
        stopRecognize()
        if (KirinCalorieManager.getInstance().isPreferredKirin()) {
            KirinCalorieManager.getInstance().setSessionReady(false)
            KirinCalorieManager.getInstance().stopDetectWithoutFeedback()
            scheduleTipUpdate()
        }
        KirinCalorieManager.getInstance().setDetectListener(null)
        if (mFreezeDisposable != null && !mFreezeDisposable!!.isDisposed) {
            Logger.i(TAG, "remove delay freeze event")
            mFreezeDisposable?.dispose()
        }
        if (mOpenDrawerDisposable != null && !mOpenDrawerDisposable!!.isDisposed) {
            Logger.i(TAG, "remove delay open drawer event")
            mOpenDrawerDisposable?.dispose()
        }
        if (mUnknownDisposable != null && !mUnknownDisposable!!.isDisposed) {
            Logger.i(TAG, "remove delay update unknown card event")
            mUnknownDisposable?.dispose()
        }
    }

    /**
     * While the more menu is open, the presenter pauses instead and stays not resumed, so bus
     * events are dropped.
     */
    override fun resume() {
        if (null != mMainPresenter && mMainPresenter!!.isMoreMenuShowing()) {
            this.pause()
            return
        }
        isResumed = true
        ShareTipState.showFunctionModeTipsIfNeeded(resultCallback)
        tryStartPreview()
    }

    override fun setActivity(activity: ComponentActivity) {
        mActivity = activity
        // The camera host is resolved with the activity as its Koin parameter, and its scan
        // controller, which may be null, is the parameter for the image provider.
        cameraModule = KoinJavaComponent.get<CameraPreviewHost>(CameraPreviewHost::class.java, null) {
            parametersOf(activity)
        }
        val scanController: CameraApi? = cameraModule?.getScanController()
        mImageCapture = KoinJavaComponent.get<CaloriePreviewProvider>(CaloriePreviewProvider::class.java, null) {
            parametersOf(scanController)
        }
    }

    override fun setIsMapDialogShow(mapDialogShow: Boolean) {}

    override fun setMainPresenter(mainPresenter: MainView) {
        mMainPresenter = mainPresenter
    }

    override fun start() {}

    /**
     * Disables tracking, switches the preview type, and restarts classification when a view
     * exists. The pending freeze is cancelled only when the current card is not an unknown one.
     * The pending result-page opening is always cancelled.
     */
    fun forceRestartClassify() {
        Logger.i(TAG, "forceRestartClassify")
        sTrackingCount = 0
        if (mCalorieView != null) {
            disableTracking()
            mImageCapture?.setPreviewType(-1)
            restartClassify(mImageCapture)
            if (!mIsShowingUnknown) {
                Logger.i(TAG, "forceRestartClassify, current not unknown, will close drawer")
                if (mFreezeDisposable != null && !mFreezeDisposable!!.isDisposed) {
                    Logger.i(TAG, "remove delay freeze event")
                    mFreezeDisposable?.dispose()
                }
            }
        }
        if (mCalorieView != null && !NetworkUtil2.isNetworkConnected()) {
            mCalorieView?.setLoading(false)
        }
        if (mOpenDrawerDisposable != null && !mOpenDrawerDisposable!!.isDisposed) {
            mOpenDrawerDisposable?.dispose()
        }
    }

    /**
     * Restarts only while an unknown card is in play, so a real result stays on screen.
     */
    fun onBackRestart() {
        Logger.i(TAG, "back and restart classify")
        if (mIsShowingUnknown) {
            forceRestartClassify()
        } else {
            Logger.i(TAG, "current result showing, do not restart")
        }
    }

    fun setCalorieView(calorieView: CalorieView) {
        mCalorieView = calorieView
    }

    /**
     * The scan-state values are compared with each frame's flags. The KIRIN_ERROR values are what
     * onError returns to KirinCalorieManager.
     */
    companion object {
        private const val TAG = "CaloriePresenter"
        private const val MODE_SCAN_STATE_OUTSIDE = 1
        private const val MODE_SCAN_STATE_RECOGNIZE = 2
        private const val MODE_SCAN_STATE_TRACKING = 3
        private const val KIRIN_ERROR_HAS_RESULT = 0
        private const val KIRIN_ERROR_HAS_ERROR = 1
        private const val KIRIN_ERROR_NOTING = 2
    }

}
