/*
 * Hosts the scanner screen and drives its parts through the Android lifecycle. It resolves the
 * main presenter, preview controller, main page and reporter from a Koin scope owned by this
 * instance. onCreate wires the permission callbacks, restores two saved values and runs doCreate.
 * onResume re-checks entrance conditions and starts the permission flow, and onPause hides and
 * pauses everything, also running the one-time teardown when finishing. After the user agrees,
 * onAllAgreed starts orientation tracking, engines and tokens, then showInitialPage either shows
 * the main UI or hands off to another screen and finishes.
 */
package com.huawei.scanner.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.imageloader.glideimpl.CacheHelperFactory
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.base.util.ActivityUtils
import com.huawei.base.util.AppContextHolder
import com.huawei.base.util.ContextUtil
import com.huawei.base.util.createDensityContext
import com.huawei.base.util.RecommendModeUtil
import com.huawei.common.fastview.FastViewEngineWrapper
import com.huawei.common.pushkit.PushTokenRequester
import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.hivisionsupport.fusion.PrivacyRouter
import com.huawei.plugin.EventReporter
import com.huawei.scanner.R
import com.huawei.scanner.activity.FunctionIntroduceActivity
import com.huawei.scanner.di2.ScopeHelper
import com.huawei.scanner.sound.SoundPoolPlayer
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2 as NetworkUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.navigation.bar.FoldingScreenStateHolder
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper
import com.huawei.scanner.basicmodule.util.activity.OrientationController2 as OrientationController
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.classify3.ClassifyEngineHandler
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionControllerFactory
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.common.permission.SkipMode
import com.huawei.scanner.dialog.ConfirmDialogFragmentHelper
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.classify.engine.JsRenderEngineImpl
import com.huawei.scanner.calorie2.ModeProviderInitializer
import com.huawei.scanner.calorie2.ShareResultHelper
import com.huawei.scanner.calorie3.KirinCalorieManager
import com.huawei.scanner.screenshot.ScreenshotRecHelper
import com.huawei.scanner.di5.ActivityViewFactory
import com.huawei.scanner.gallery.GalleryResultHandler
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.mode.ModeNameMapper
import com.huawei.scanner.hivisioncommon.preview.PreviewController
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.keyguard.unlock.UnlockState
import com.huawei.scanner.lifecycle.ScannerActivityObserver
import com.huawei.scanner.mode.main.MainPage
import com.huawei.scanner.mode.main.intent.ModeUtils
import com.huawei.scanner.cvclassify.OcrDetector
import com.huawei.scanner.channel.listener.EngineLifecycle
import com.huawei.scanner.receiver.NetworkStateMonitor
import com.huawei.scanner.reporter.ReportInitializer
import com.huawei.scanner.translate.TranslateCacheClearer
import com.huawei.scanner.tts.TtsEngine
import com.huawei.scanner.tts.TtsEngineWords
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.imaging.HwCloudCutUtil
import com.huawei.scanner.flow.di.FlowManagerProvider
import com.huawei.scanner.flow.impl.PermissionFlowManager
import com.huawei.scanner.util.report.ReportBigDataUtil
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import com.huawei.secure.android.common.intent.IntentUtils
import app.core.ARouterHelper
import app.core.BetaLogUtil
import di.AssistedRectifyFactory
import app.ocr.geometry.FoldScreenManager
import app.intent.IntentHandler
import app.update.UpdateController
import engine.manager.EngineManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import java.lang.ref.WeakReference
import java.util.UUID

@Route(path = "/HiVisionApp/Scanner")
@AndroidEntryPoint
open class ScannerActivity : Hilt_ScannerActivity(), NoticeDialogListener, PermissionRouteInfo {
    /**
     * Builds a cache helper keyed by the app's version code; onDestroy clears that cache on every
     * destroy, not only when the last scanner screen goes away.
     */
    lateinit var cacheHelperFactory: CacheHelperFactory

    /**
     * Asked to dismiss the keyguard through unlockWithCallback, from openKeyguard and directly in
     * onCreate and onNewIntent when the device lacks full features.
     */
    lateinit var mKeyguardUnlock: UnlockController

    lateinit var mFlowManagerFactory: FlowManagerProvider

    /**
     * Koin scope with a random UUID id, so every activity instance, including one recreated after
     * a configuration change, resolves its own MainView, PreviewController, MainPage and other
     * scoped objects; onDestroyCleanup closes it.
     */
    val activityScope: Scope = getKoin().createScope(
        UUID.randomUUID().toString(),
        StringQualifier("scannerActivityScopeQualifier"),
        null
    )

    /**
     * Null until initPresenters resolves it in onCreate; calls go through ?. so they are skipped
     * while it is null.
     */
    var mainPresenter: MainView? = null

    /**
     * Set by initPresenters; the !! uses in cleanupPreviewState and onPause rely on onCreate
     * having passed the early return for devices lacking full features, which onPause mirrors.
     */
    private var mCameraPreviewHelper: PreviewController? = null

    /**
     * Created in onCreate by hwFoldScreenManagerHiltFactory; registerFoldListener gives it a new
     * listener, built from a weak reference to this activity, on each resume.
     */
    private lateinit var mHwFoldScreenManager: FoldScreenManager

    private var mMainPage: MainPage? = null

    /**
     * Permission flow driven from several callbacks: refreshFlow and startFlow on resume, onPause
     * on pause, suspendFlow on a new intent, stopFlow when required permissions are missing,
     * markRequested after a permission result.
     */
    private lateinit var mFlowManager: PermissionFlowManager

    /**
     * prepare is called once per instance from fetchMarketingOnce; release is called on every
     * onDestroy.
     */
    lateinit var mPreferenceFetcher: EngineLifecycle

    /**
     * Callback passed to the scan engine's initEngine in registerScanListener.
     */
    private val scanLifecycleHelper: ClassifyEngineHandler.KoinAwareCallback = ClassifyEngineHandler.KoinAwareCallback()

    lateinit var hwFoldScreenManagerHiltFactory: AssistedRectifyFactory

    lateinit var hwFoldScreenManagerUpdateListenerFactory: ActivityViewFactory

    /**
     * Decides whether entry is intercepted; called with the real listener on resume, with a null
     * listener in onCreate where only its Boolean result is used, and with SkipMode when the phone
     * is unlocked.
     */
    lateinit var mEntranceChecker: PermissionInterceptor

    /**
     * Created in onCreate by entranceCheckListenerFactory; its three callbacks route permission
     * denial, grant and the system-permission check back into this activity, and onDestroyCleanup
     * unregisters it.
     */
    lateinit var mEntranceCheckListener: PermissionController

    lateinit var mMarketingFetcher: HiVisionMarketingDataFetcher

    lateinit var checkUpdateManager: UpdateController

    lateinit var hiVisionTtsEngineImpl: TtsEngine

    /**
     * Lets onDestroyCleanup do its work once even though both onPause (when finishing) and
     * onDestroy call it; preResume sets it back to false.
     */
    private var mIsDestroyed = false

    /**
     * Tracks whether mPhoneUnlockedReceiver is registered, so registering and unregistering each
     * take effect once and unregisterReceiver is only called on a registered receiver.
     */
    private var mIsReceiverRegistered = false

    private var mUserPresentFilter: IntentFilter? = null

    private var mPhoneUnlockedReceiver: PhoneUnlockedReceiver? = null

    /**
     * Resolved in initPresenters; doCreate marks the start time, initOuterDependency schedules the
     * report and onDestroyCleanup reports quit.
     */
    private var mOuterDependencyHelper: ScanViewReporter? = null

    /**
     * True once the report has been scheduled in initOuterDependency; doCreate and onNewIntent
     * reset it so each launch schedules again.
     */
    private var mIsOuterDependencyInited = false

    /**
     * Registered with DisplayManager at the end of onCreate and unregistered in onDestroyCleanup.
     */
    private var mDisplayListener: ScannerDisplayListener? = null

    /**
     * Created on the first onAllAgreed and reused afterwards; enabled there and disabled in
     * onPause.
     */
    private var mOrientationListener: OrientationEventListener? = null

    lateinit var textTranslateSoundCache: TranslateCacheClearer

    lateinit var mConfirmDialogFragmentHelper: ConfirmDialogFragmentHelper

    lateinit var visionBaseLifecycleAssistant: VisionBaseLifecycleAssistant

    /**
     * Makes fetchMarketingOnce do its work at most once per activity instance.
     */
    private var mIsWelcomeShown = false

    lateinit var entranceCheckListenerFactory: PermissionControllerFactory

    /**
     * Hidden in onCreate unless entry is intercepted on a preset device; showPreviewAndPostDelay
     * makes it visible again.
     */
    private var mCameraPreviewFrame: View? = null

    lateinit var mCompositeDisposable: CompositeDisposable

    /**
     * Routed intent, filled by ARouter injection from the routeIntent extra; updateIntent falls
     * back to the launching intent and onNewIntent replaces it.
     */
    @Autowired(name = "routeIntent")
    @JvmField
    var mActivityIntent: Intent? = null

    /**
     * preResume registers its network receiver, forwarding connect and disconnect values to the
     * presenter; onPause unregisters it.
     */
    private val phoneUnlockListener: NetworkStateMonitor = NetworkStateMonitor()

    /**
     * Main-thread handler for the 300 ms delayed calls; onPause removes the tokened onAllAgreed
     * callback and onDestroy removes everything.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * isUnlocked is written by checkKeyguardAndCopyright and read by checkUpdate and onScreenOff.
     */
    lateinit var keyguardSecurityStatus: UnlockState

    lateinit var mKeyguardEngine: KeyguardEngine

    /**
     * Hilt entry point resolved from the application context when the activity is constructed,
     * giving access to bindings of the singleton component.
     */
    private val entryPoint: ScannerEntryPoint =
        EntryPointAccessors.fromApplication(BaseAppUtil.getContext(), ScannerEntryPoint::class.java)

    /**
     * The presenter sees the touch first; when it returns true the method reports false and the
     * event never reaches the view hierarchy, otherwise normal dispatch runs.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Logger.logInfo(TAG, "touch is in")
        return if (mainPresenter?.dispatchTouchEvent(ev) == true) false else super.dispatchTouchEvent(ev)
    }

    /**
     * Creation steps run from onCreate after initPresenters, which must come first because
     * mOuterDependencyHelper and mCameraPreviewHelper are dereferenced with !! here. The main page
     * is built before the keyguard check, and the operations-report init runs on lifecycleScope,
     * so it is cancelled if the activity is destroyed first.
     */
    fun doCreate() {
        Logger.logInfo(TAG, "doCreate begin")
        EventReporter.getInstance().register(this)
        setOrientation()
        BaseAppUtil.refreshScreenSize(applicationContext)
        mOuterDependencyHelper!!.markStartTime()
        mIsOuterDependencyInited = false
        ActivityUtils.enableWideColorMode(this)
        removeWindowBackground()
        initDefaultMode()
        initMainPage()
        checkKeyguardAndCopyright()
        cleanupPreviewState()
        FullScreenHelper.setFullScreen(this)
        val reportInitializer = entryPoint.getSceneDetector()
        lifecycleScope.launch {
            reportInitializer.initOperationsReport()
        }
        visionBaseLifecycleAssistant.initAsync()
        // Each creation and each new intent starts a fresh random session id.
        initSessionId()
        Logger.logInfo(TAG, "doCreate end")
    }

    /**
     * On non-preset devices the keyguard is dismissed whenever it is locked. On preset devices the
     * lock state is stored in keyguardSecurityStatus.isUnlocked (true when mKeyguardEngine reports
     * locked), and dismissal is attempted only if the disclaimer is out of date or any required
     * permission is missing. openKeyguard itself does nothing when the keyguard is not locked.
     */
    private fun checkKeyguardAndCopyright() {
        Logger.logInfo(TAG, "keyguardAndCopyRightSetting")
        if (!DeviceConfig.isOptbPreset()) {
            Logger.logInfo(TAG, "keyguard oversea")
            openKeyguard()
        } else {
            Logger.logInfo(TAG, "keyguard china")
            if (mKeyguardEngine.isLocked()) {
                Logger.logInfo(TAG, "activity start, setIsSecurityLauncher true")
                keyguardSecurityStatus.isUnlocked = true
            } else {
                Logger.logInfo(TAG, "activity start, setIsSecurityLauncher false")
                keyguardSecurityStatus.isUnlocked = false
            }
            if (!PreferenceUtil.isDisclaimerUpToDate() || !PermissionAdapter.hasAllPermissions(
                    BaseAppUtil.getRequiredPermissions(),
                    AppContextHolder.appContext
                )
            ) {
                openKeyguard()
            }
        }
    }

    private fun cleanupPreviewState() {
        mCameraPreviewHelper!!.setPreviewEnabled(true)
    }

    /**
     * A null background drawable removes the window's default background fill behind the content.
     */
    private fun removeWindowBackground() {
        window.setBackgroundDrawable(null)
    }

    /**
     * Runs when the entrance listener reports permission denied: the preview frame appears at once
     * and onAllAgreed follows 300 ms later, unless onPause drops it first.
     */
    private fun showPreviewAndPostDelay() {
        mCameraPreviewFrame!!.visibility = View.VISIBLE
        // The token lets onPause drop this callback if it has not run yet
        mHandler.postDelayed({ onAllAgreed() }, "HANDLER_TOKEN_ON_ALL_AGREED", 300L)
    }

    /**
     * Starts everything that needs the user's agreement, in order: orientation tracking, the
     * presenter notice, TTS, PKI token, calorie manager, JS render engine, scan engine, push token
     * and the one-time marketing fetch, then showInitialPage, which may finish the activity.
     */
    private fun onAllAgreed() {
        enableOrientationListener()
        mainPresenter?.onAllAgreed()
        initTts()
        initPkiToken()
        initTranslateMode()
        initJsRender()
        registerScanListener()
        requestPushToken()
        fetchMarketingOnce()
        showInitialPage()
    }

    /**
     * Picks one destination. With no requested mode and a passing shop-confirm check,
     * FunctionIntroduceActivity starts and this finishes. If first_open is not yet recorded
     * outside recommend mode, first open is marked (when routed from /SwingCamera/EntranceCheck)
     * or the welcome guide starts, then this finishes. A requested mode goes to
     * ScreenshotRecHelper and finishes. Otherwise the presenter shows and an update check follows.
     */
    private fun showInitialPage() {
        if (!DeviceConfig.isOptbPreset()) {
            HwCloudCutUtil.updateCutState()
        }
        val modeValue = IntentExtraUtils.getStringExtra(mActivityIntent, "ScannerMode")
        // isChangeMode is true only when ModeNameMapper returns a non-empty name for the
        // ScannerMode extra; a missing extra or an empty mapped name leaves it false.
        val isChangeMode = !TextUtils.isEmpty(ModeNameMapper.getModeName(modeValue))
        Logger.logInfo(TAG, "mode value:$modeValue")
        if (AppDisplayUtil.checkShopConfirm() && !isChangeMode) {
            startActivity(Intent(this@ScannerActivity, FunctionIntroduceActivity::class.java))
            finish()
            return
        }

        // prepareShow and refreshModes run before the first-open and mode checks, so they also
        // happen on the paths that then finish.
        if (mainPresenter != null) {
            mainPresenter?.prepareShow()
            mainPresenter?.refreshModes()
        }
        // first_open defaults to false, so on a fresh install the welcome path is taken until
        // markFirstOpen writes true.
        val isFirstOpen = PreferenceUtil.readBoolean("first_open", false)
        Logger.logDebug(TAG, "isFirstOpen : $isFirstOpen")
        if (!isFirstOpen && !RecommendModeUtil.isRecommendMode()) {
            // Reads getIntent rather than mActivityIntent; after updateIntent and onNewIntent both
            // refer to the same intent.
            if ("/SwingCamera/EntranceCheck" == IntentExtraUtils.getStringExtra(intent, "routing_path")) {
                markFirstOpen()
            } else {
                startWelcomeGuideActivity()
            }
            finish()
            return
        }
        if (isChangeMode) {
            val screenMode = ScreenModeUtil.getScreenMode(this)
            ScreenshotRecHelper.start(application, mActivityIntent, screenMode)
            finish()
            return
        }
        // checkUpdate runs only on this last path, when the main UI is shown.
        if (mainPresenter != null) {
            mainPresenter?.show()
            checkUpdate()
        }
    }

    /**
     * Initializes the scan engine except right after a flagged configuration change on a foldable
     * or tablet, where it is not initialized again.
     */
    private fun registerScanListener() {
        if (shouldSkipInit()) {
            entryPoint.getScanManager().initEngine(scanLifecycleHelper)
        }
    }

    /**
     * Same condition as registerScanListener: the engine is released only when the activity is
     * finishing, and the entrance checker is released again in pad mode.
     */
    private fun checkEntranceOnPause() {
        if (shouldSkipInit()) {
            if (isFinishing) {
                entryPoint.getScanManager().releaseEngine()
            }
            if (BaseAppUtil.isPadMode()) {
                mEntranceChecker.release()
            }
        }
    }

    /**
     * Returns true whenever no configuration change is flagged, or the device is neither foldable
     * nor a tablet. It returns false only when a change is flagged on a foldable or tablet;
     * onPause clears the flag after reading it.
     */
    private fun shouldSkipInit(): Boolean {
        return !entryPoint.getEntranceStatus().isJustConfigurationChanged() ||
                (!BaseAppUtil.isFoldableDevice() && !ScreenUtil.isTablet())
    }

    /**
     * The presenter is resolved first because the bottom bar and preview controller are then
     * attached to it. The display listener comes from the global Koin context, not activityScope,
     * with this activity and the presenter as parameters.
     */
    private fun initPresenters() {
        val presenter: MainView? = activityScope.get<MainView> { parametersOf(this, activityScope) }
        mainPresenter = presenter
        presenter?.setNewMainPresenter(activityScope.get<BottomBarView>())
        val previewController = activityScope.get<PreviewController> { parametersOf(activityScope, this) }
        mCameraPreviewHelper = previewController
        mainPresenter?.setCommonModeInfo(previewController)
        mOuterDependencyHelper = activityScope.get<ScanViewReporter>()
        mDisplayListener = get<ScannerDisplayListener> { parametersOf(this, mainPresenter) }
    }

    /**
     * Later calls of onAllAgreed skip the preference prepare and the marketing fetch.
     */
    private fun fetchMarketingOnce() {
        if (!mIsWelcomeShown) {
            mIsWelcomeShown = true
            mPreferenceFetcher.prepare()
            mMarketingFetcher.fetchMarketingData()
        }
    }

    fun getOrientation(): Int {
        return resources.configuration.orientation
    }

    /**
     * Runs only when KirinCalorieManager reports support: it initializes with a callback that
     * notifies the presenter on connection, then marks preview running. onPause pauses it and
     * onDestroyCleanup stops and releases it.
     */
    private fun initTranslateMode() {
        if (KirinCalorieManager.getInstance().isSupported()) {
            KirinCalorieManager.getInstance().init(BaseAppUtil.getContext()) {
                mainPresenter?.onKirinConnected()
            }
            KirinCalorieManager.getInstance().setPreviewRunning(true)
        }
    }

    /**
     * Re-reads the mode from the routed intent before deciding what to show; used after permission
     * grants and permission-related activity results.
     */
    fun initAndShow() {
        initDefaultMode()
        showInitialPage()
    }

    /**
     * ModeUtils holds the current mode, initialized from the routed intent; onCreate clears it
     * first when there is no saved state, and the presenter, when present, gets the resulting
     * name.
     */
    fun initDefaultMode() {
        ModeUtils.initMode(mActivityIntent)
        mainPresenter?.setDefaultMode(ModeUtils.getCurrentModeName())
    }

    /**
     * Replays the permission result to PermissionAdapter 300 ms later; it is posted without a
     * token, so only onDestroy's removeCallbacksAndMessages(null) drops it.
     */
    fun startDelay(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.logInfo(TAG, "startDelay")
        mHandler.postDelayed({ dispatchPermissionResult(grantResults, permissions, this, requestCode) }, 300L)
    }

    fun getScope(): Scope {
        return activityScope
    }

    /**
     * The activity itself serves as the PermissionRouteInfo context.
     */
    override val context: Context
        get() = this

    /**
     * The preview fragment is set up first, then modes and views; the page is attached as the view
     * of both the presenter and its bottom bar before initMain and initFragment. From here
     * mMainPage is non-null, which the !! uses in onKeyDown and onPause rely on.
     */
    private fun initMainPage() {
        val page = activityScope.get<MainPage> { parametersOf(this, activityScope) }
        mMainPage = page
        page.initCameraPreviewFragment()
        mainPresenter?.initModes()
        mainPresenter?.initViews()
        mainPresenter?.attachView(mMainPage!!)
        bindMainPageToPresenter()
        mainPresenter?.initMain()
        mainPresenter?.initFragment()
    }

    private fun bindMainPageToPresenter() {
        mainPresenter?.getBottomBarView()?.attachView(mMainPage!!)
    }

    /**
     * requestWindowFeature must be called before setContentView, which is why onCreate runs this
     * first; the flags lay the window out over the full screen in fullscreen mode.
     */
    private fun setupWindowFlags() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * OrientationEventListener reports ORIENTATION_UNKNOWN when the device lies flat; only real
     * angles from 0 to 359 reach the presenter.
     */
    private fun enableOrientationListener() {
        if (mOrientationListener == null) {
            mOrientationListener = object : OrientationEventListener(BaseAppUtil.getContext()) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation != ORIENTATION_UNKNOWN) {
                        mainPresenter?.onOrientationChanged(orientation)
                    }
                }
            }
        }
        mOrientationListener?.enable()
    }

    /**
     * Refreshes the quick app version, then, while ReportBigDataUtil's pending flag is set,
     * reports a scan-mode-selected event; otherwise it hands the routed intent and screen mode to
     * the reporter once per launch. The two branches test opposite values of the same flag, so at
     * most one runs per call.
     */
    private fun initOuterDependency() {
        Logger.logInfo(TAG, "initOuterDependency")
        QuickAppVersionUtil.updateQuickAppVersion(BaseAppUtil.getContext())
        val screenMode = ScreenModeUtil.getScreenMode(this@ScannerActivity)
        if (ReportBigDataUtil.isPendingFlag()) {
            val mReportActivityPreJson = JSONObject()
            // A JSONException from building the event is logged and the event is not sent.
            try {
                mReportActivityPreJson.put("selectedMode", "pop")
                mReportActivityPreJson.put("scanMode", "normal")
                mReportActivityPreJson.put(
                    "fold",
                    BasicReporter.isSplitScreen(BaseAppUtil.getContext())
                )
                mReportActivityPreJson.put("model", screenMode)
                BasicReporter.reportCommonWithJson(
                    BaseAppUtil.getContext(),
                    ScanConfig.ReportEventId.SCANMODE_SELECTED.code,
                    mReportActivityPreJson
                )
            } catch (e: JSONException) {
                Logger.logInfo(TAG, "initOuterDependency JSONException")
            }
        }
        if (!mIsOuterDependencyInited && !ReportBigDataUtil.isPendingFlag()) {
            mOuterDependencyHelper!!.scheduleReport(mActivityIntent, screenMode)
            mIsOuterDependencyInited = true
            ReportBigDataUtil.setPendingFlag(false)
        }
    }

    /**
     * Returns early without a network connection; otherwise the suspend init runs on
     * lifecycleScope, so the end log line appears before it completes.
     */
    private fun initPkiToken() {
        Logger.logInfo(TAG, "initPkiToken begin")
        val tokenManager = entryPoint.getPkiTokenManager()
        if (!NetworkUtil.isNetworkConnected()) {
            Logger.logInfo(TAG, "initPkiToken network not connect")
            return
        }
        lifecycleScope.launch {
            tokenManager.initPkiToken()
        }
        Logger.logInfo(TAG, "initPkiToken end")
    }

    /**
     * TTS is initialized only when shouldSkipInit allows it, in pad mode, and when the engine is
     * not ready yet; onDestroyCleanup releases it in pad mode.
     */
    private fun initTts() {
        if (shouldSkipInit() && BaseAppUtil.isPadMode() && !hiVisionTtsEngineImpl.isReady()) {
            hiVisionTtsEngineImpl.init()
        }
    }

    private fun initSessionId() {
        SessionHolder.setSessionId(UUID.randomUUID().toString())
    }

    /**
     * The JS render engine is created synchronously, then the fast view engine initializes on
     * lifecycleScope.
     */
    private fun initJsRender() {
        entryPoint.getFastViewFactory().create()
        val fastView = entryPoint.getScannerLoader()
        lifecycleScope.launch {
            fastView.initialize(BaseAppUtil.getContext())
        }
    }

    /**
     * Runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the activity is
     * destroyed.
     */
    private fun requestPushToken() {
        lifecycleScope.launch(Dispatchers.IO) {
            PushTokenRequester().requestPushToken(this@ScannerActivity)
        }
    }

    private fun dispatchPermissionResult(
        grantResults: IntArray,
        permissions: Array<String>,
        activity: Activity,
        requestCode: Int
    ) {
        PermissionAdapter.onRequestPermissionsResult(grantResults, permissions, activity, requestCode)
    }

    /**
     * The intent handler processes the routed intent under entranceCheck, then first_open is set
     * so later launches skip the welcome path.
     */
    private fun markFirstOpen() {
        entryPoint.getPushTokenHelper().handleIntent(mActivityIntent, "entranceCheck")
        PreferenceUtil.writeBoolean("first_open", true)
    }

    /**
     * Runs only while keyguardSecurityStatus.isUnlocked is false.
     */
    private fun checkUpdate() {
        if (!keyguardSecurityStatus.isUnlocked) {
            checkUpdateManager.checkUpdate()
        }
    }

    /**
     * Runs the entrance check with the real listener and the current flow status; the listener's
     * callbacks are the ones set in onCreate.
     */
    fun checkEntranceConditionAndShowMainPage() {
        Logger.logInfo(TAG, "preconditionProcess")
        mEntranceChecker.shouldIntercept(
            mEntranceCheckListener,
            mFlowManager.getFlowStatus(),
            this,
            mActivityIntent
        )
    }

    /**
     * Falls back to an empty intent when there is no routed intent.
     */
    fun startWelcomeGuideActivity() {
        val intent = mActivityIntent ?: Intent()
        PrivacyRouter.startWelcomeGuide(intent, this)
    }

    /**
     * Called on an RxJava computation thread from onCreate; onDestroyCleanup releases
     * SoundPoolPlayer on the same kind of thread.
     */
    private fun initScanSdk(str: String) {
        SoundPoolPlayer.init(AppContextHolder.appContext)
    }

    /**
     * When locked, it leaves fullscreen and registers the unlock receiver before requesting
     * dismissal, so the ACTION_USER_PRESENT broadcast sent on unlock reaches
     * PhoneUnlockedReceiver.
     */
    private fun openKeyguard() {
        if (mKeyguardEngine.isLocked()) {
            Logger.logInfo(TAG, "openKeyguard")
            ActivityUtils.exitFullscreen(this)
            registerPhoneUnlockedReceiver()
            mKeyguardUnlock.unlockWithCallback(this, null, null)
        }
    }

    /**
     * Receiver and filter are created on first use and reused; the flag prevents a second
     * registration while one is active.
     */
    private fun registerPhoneUnlockedReceiver() {
        if (mPhoneUnlockedReceiver == null) {
            mPhoneUnlockedReceiver = PhoneUnlockedReceiver()
        }
        if (mUserPresentFilter == null) {
            mUserPresentFilter = IntentFilter(Intent.ACTION_USER_PRESENT)
        }
        if (!mIsReceiverRegistered) {
            mIsReceiverRegistered = true
            registerReceiver(mPhoneUnlockedReceiver, mUserPresentFilter)
            Logger.logInfo(TAG, "registerPhoneUnlockedRec")
        }
    }

    override val routingPath: String
        get() = "/HiVisionApp/Scanner"

    /**
     * With no routed intent, an empty one is passed on.
     */
    override val routingIntent: Intent
        get() = mActivityIntent ?: Intent()

    override fun getIsGoSettingForPermission(): Boolean {
        return true
    }

    /**
     * Makes getIntent and mActivityIntent refer to the same intent: with no routed intent the
     * launching one is adopted, otherwise the routed one replaces it.
     */
    private fun updateIntent() {
        val activityIntent = mActivityIntent
        if (activityIntent == null) {
            mActivityIntent = intent
        } else {
            setIntent(activityIntent)
        }
    }

    /**
     * The base context passes through ContextUtil.withNormalFontScale and createDensityContext
     * before attaching, so resource lookups in this activity use the wrapped configuration.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextUtil.withNormalFontScale(newBase).createDensityContext())
    }

    /**
     * Per-resume setup: lets onDestroyCleanup run again, registers a fresh fold listener, resets
     * the share display type, refreshes app state and registers network callbacks that forward to
     * the presenter.
     */
    private fun preResume() {
        Logger.logInfo(TAG, "preResume")
        // Re-applies the orientation for this device type (portrait on phones) on every resume.
        ScreenUtil.setScreenOrientation(this)
        mIsDestroyed = false
        registerFoldListener()
        ShareResultHelper.setDisplayType(0)
        BaseAppUtil.refreshAppState()
        phoneUnlockListener.registerNetworkReceiver(
            this,
            { value ->
                mainPresenter?.onNetworkConnectChanged(value!!)
            },
            { value ->
                mainPresenter?.onNetworkDisconnect(value!!)
            }
        )
    }

    private fun registerFoldListener() {
        val frontCameraUpdateListener = hwFoldScreenManagerUpdateListenerFactory.createView(WeakReference(this))
        mHwFoldScreenManager.setListener(frontCameraUpdateListener)
        mHwFoldScreenManager.startListening("registerFoldDisplayMode", this)
    }

    /**
     * Back is consumed when the main page intercepts it; mMainPage is dereferenced with !!, so
     * this relies on initMainPage having run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            mMainPage!!.isInterceptKeyBack()
        ) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * With the feature disabled the engine manager starts here and onDestroy stops it; otherwise
     * beta logs are cleared on the IO dispatcher.
     */
    private fun initBetaLog() {
        if (BaseAppUtil.isFeatureDisabled()) {
            EngineManager.getInstance().init(this)
            EngineManager.getInstance().start(this, null)
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                BetaLogUtil.clearBetaLog(this@ScannerActivity)
            }
        }
    }

    /**
     * Resolves GalleryResultHandler from activityScope; when none is bound the result is only
     * logged.
     */
    private fun handleGalleryResult(i_requestCode: Int, i_data: Intent?) {
        val galleryResultHandler: GalleryResultHandler? =
            ScopeHelper.getInstanceByScope(activityScope, GalleryResultHandler::class.java, null, null)
        if (galleryResultHandler != null) {
            Logger.logInfo(TAG, "get GalleryResultHandler is not null")
            galleryResultHandler.handleResult(i_requestCode, i_data)
        } else {
            Logger.logInfo(TAG, "get GalleryResultHandler is null")
        }
    }

    /**
     * Code 25000 is the gallery permission request and returns at once. Otherwise missing required
     * permissions stop the flow, a permission request code asks for them again, and any other code
     * re-reads the mode and shows the page.
     */
    private fun handleRequestPermissionResult(requestCode: Int) {
        if (requestCode == 25000) {
            Logger.logInfo(TAG, "request permission from gallery, do not finish ScannerActivity")
            return
        }
        if (!PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), this)) {
            mFlowManager.stopFlow()
            Logger.logInfo(TAG, "have no permission,finish")
        } else if (PermissionAdapter.isPermissionRequestCode(requestCode)) {
            get<PermissionAdapter>().requestPermissions(BaseAppUtil.getRequiredPermissions(), this, requestCode)
        } else {
            initAndShow()
        }
    }

    /**
     * Reads the current configuration orientation, such as ORIENTATION_LANDSCAPE, and has
     * OrientationController store and then apply it; doCreate calls this first.
     */
    fun setOrientation() {
        val orientation = getOrientation()
        Logger.logInfo(
            "ScannerActivitypad_",
            "landscape? " +
                (orientation == Configuration.ORIENTATION_LANDSCAPE) +
                "orientation? " +
                orientation
        )
        OrientationController.initOrientation(orientation, this)
        OrientationController.applyOrientation(this)
    }

    /**
     * False while the presenter is null.
     */
    fun isCapturing(): Boolean {
        return mainPresenter?.isCapturing == true
    }

    fun refreshModeFragment(mode: String?) {
        mainPresenter?.refreshModeFragment(mode)
    }

    override fun isSupportKeyguardLaunch(): Boolean {
        Logger.logInfo(TAG, "isSupportKeyguardLaunch true")
        return true
    }

    /**
     * The presenter handles back first. With a page but no presenter, the safe call yields null,
     * which is not false, so back is consumed; only an explicit false from the presenter falls
     * through to the default behaviour.
     */
    override fun onBackPressed() {
        Logger.logInfo(TAG, "onBackPressed")
        if (mMainPage != null && mainPresenter?.onBackPressed() != false) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Routes by request code: 30000 goes to the gallery handler, 0 is only logged, 30009 switches
     * to the returned mode name on RESULT_OK, and any other code is handled as a
     * permission-related result.
     */
    override fun onActivityResult(i_requestCode: Int, i_resultCode: Int, i_data: Intent?) {
        super.onActivityResult(i_requestCode, i_resultCode, i_data)
        Logger.logInfo(
            TAG,
            "onActivityResult, requestCode:$i_requestCode|resultCode:$i_resultCode|Activity isFinishing? $isFinishing"
        )
        when (i_requestCode) {
            30000 -> handleGalleryResult(i_resultCode, i_data)
            0 -> Logger.logInfo(TAG, "default request ")
            30009 -> {
                if (Activity.RESULT_OK == i_resultCode) {
                    i_data?.getStringExtra("RESULT_DATA_KEY_MODENAME")?.let {
                        mainPresenter?.switchToMode(it)
                    }
                }
            }
            else -> {
                handleRequestPermissionResult(i_requestCode)
            }
        }
    }

    /**
     * The flag is cleared before unregistering, so a repeated call does nothing.
     */
    private fun unregisterPhoneUnlockedReceiver() {
        val broadcastReceiver = mPhoneUnlockedReceiver
        if (broadcastReceiver != null && mIsReceiverRegistered) {
            mIsReceiverRegistered = false
            unregisterReceiver(broadcastReceiver)
            Logger.logInfo(TAG, "unRegisterPhoneUnlockedBroadcast")
        }
    }

    /**
     * Only FastEngineDownloadDialog is handled: cancelling it marks the map dialog as not shown
     * and unlocks the camera.
     */
    override fun onConfirmDialogNegativeClick(dialogType: String) {
        Logger.logInfo(TAG, "onConfirmDialogNegativeClick")
        if ("FastEngineDownloadDialog" == dialogType) {
            mainPresenter?.setIsMapDialogShow(false)
            mainPresenter?.setCameraLocked(false)
        } else {
            Logger.logInfo(TAG, "No available type of dialog")
        }
    }

    override fun onConfirmDialogPositiveClick(dialogType: String) {
        Logger.logInfo(TAG, "onConfirmDialogPositiveClick")
        if ("FastEngineDownloadDialog" == dialogType) {
            Logger.logInfo(TAG, "Update Quick App successfully")
        } else {
            Logger.logInfo(TAG, "No available type of dialog")
        }
    }

    /**
     * When the device lacks full features, this dismisses the keyguard, shows an incompatibility
     * dialog and returns before anything else is built; onResume, onPause, onNewIntent and
     * onDestroyCleanup check the same condition and return early too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null keeps the framework from restoring saved fragment and view state; only
        // defaultOption and checkUpdateflag are restored by hand below.
        super.onCreate(null)
        Logger.logInfo(TAG, "onCreate begin: $this")
        if (DeviceConfig.isFullFeatureLacking()) {
            mKeyguardUnlock.unlockWithCallback(this, null, null)
            ActivityUtils.exitFullscreen(this)
            mConfirmDialogFragmentHelper.showDialog(this@ScannerActivity.supportFragmentManager, "OverseaIncompatibleDialog")
            return
        }
        // Sound pool setup runs on an RxJava computation thread rather than on the main thread
        // during creation.
        Flowable.just(TAG)
            .observeOn(Schedulers.computation())
            .subscribe { str ->
                initScanSdk(str)
            }
        setupWindowFlags()
        setContentView(R.layout.scan_layout)
        initBetaLog()
        // The three callbacks are set before the entrance checks at the end of onCreate and in
        // onResume can fire them.
        mEntranceCheckListener = entranceCheckListenerFactory.createController(this)
        mEntranceCheckListener.onPermissionDenied {
            showPreviewAndPostDelay()
        }
        mEntranceCheckListener.onPermissionGranted {
            initAndShow()
        }
        mEntranceCheckListener.checkSystemPermission {
            checkEntranceConditionAndShowMainPage()
        }
        mHwFoldScreenManager = hwFoldScreenManagerHiltFactory.create(1)
        mFlowManager = mFlowManagerFactory.createFlowManager()
        // Modes are loaded from the launching intent before the presenters are resolved.
        entryPoint.getHiCommonHelper().loadModes(intent)
        initPresenters()
        lifecycle.addObserver(activityScope.get<ScannerActivityObserver>())
        // Injection sets mActivityIntent from the routeIntent extra; updateIntent then reconciles
        // it with getIntent.
        ARouterHelper.inject(this)
        updateIntent()
        // On recreation the saved defaultOption, which onSaveInstanceState always writes as -1,
        // goes into the routed intent and the update-dialog flag is restored; a fresh start clears
        // the current mode instead.
        if (savedInstanceState != null) {
            IntentExtraUtils.putIntExtra(
                mActivityIntent, "defaultOption",
                savedInstanceState.getInt("defaultOption")
            )
            checkUpdateManager.setDialogShowing(savedInstanceState.getBoolean("checkUpdateflag", false))
        } else {
            ModeUtils.clearCurrentMode()
        }
        doCreate()
        checkUpdateManager.setUpdateAllowed(true)
        mCameraPreviewFrame = findViewById<View>(R.id.camera_preview_frame_layout)
        // Only the result is used here: the preview frame stays visible only when entry is
        // intercepted on a preset device.
        val checkEntrance = mEntranceChecker.shouldIntercept(null, mFlowManager.getFlowStatus(), this, mActivityIntent)
        if (!checkEntrance || !DeviceConfig.isOptbPreset()) {
            mCameraPreviewFrame?.visibility = View.GONE
        }
        // A null handler delivers display callbacks on the calling thread's looper, the main
        // thread here.
        val displayService = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayService.registerDisplayListener(mDisplayListener, null)
        Logger.logInfo(TAG, "onCreate end")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Logger.logDebug(TAG, "onCreateOptionsMenu")
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * onDestroyCleanup skips its main work if it already ran during a finishing onPause. After
     * super, the OCR detector and lifecycle assistant are released only when no ScannerActivity or
     * HiVisionResultActivity remains in ActivityContainer. All pending handler callbacks are then
     * dropped and the version-keyed cache is cleared.
     */
    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy $this, isFinish:$isFinishing")
        onDestroyCleanup()
        mPreferenceFetcher.release()
        super.onDestroy()
        val isMajorActivitiesExist = ActivityContainer.getInstance().containsActivityOfType(
            ScannerActivity::class.java,
            HiVisionResultActivity::class.java
        )
        Logger.logInfo(TAG, "isMajorActivitiesExist=$isMajorActivitiesExist")
        if (!isMajorActivitiesExist) {
            entryPoint.getMaintenanceManager().release()
            visionBaseLifecycleAssistant.destroyAsync()
        }
        mHandler.removeCallbacksAndMessages(null)
        Logger.logEnd(TAG, "onDestroy")
        if (BaseAppUtil.isFeatureDisabled()) {
            EngineManager.getInstance().stop(this)
        }
        cacheHelperFactory.create(
            PackageManagerUtil.getVersionCode(
                BaseAppUtil.getContext(),
                BaseAppUtil.getContext().packageName
            )
        ).clear()
    }

    /**
     * Releases everything tied to this instance once, guarded by mIsDestroyed. activityScope is
     * closed before the main-thread coroutine runs, so opsReporter is fetched beforehand and the
     * coroutine uses only the existing presenter field and singletons.
     */
    private fun onDestroyCleanup() {
        Logger.logInfo(TAG, "destroy: $this isFinish: $isFinishing, mIsDestroy: $mIsDestroyed")
        if (DeviceConfig.isFullFeatureLacking()) {
            mConfirmDialogFragmentHelper.dismissDialog(this@ScannerActivity.supportFragmentManager, "OverseaIncompatibleDialog")
            return
        }
        if (mIsDestroyed) {
            return
        }
        Flowable.just(TAG)
            .observeOn(Schedulers.computation())
            .subscribe {
                SoundPoolPlayer.release()
            }
        mIsDestroyed = true

        // In pad mode with reporting disabled, the TTS title cache and engine are released and pad
        // mode is switched off.
        if (BaseAppUtil.isPadMode() && !BasicReporter.isReportEnabled()) {
            TtsEngineWords.resetTitleCache()
            hiVisionTtsEngineImpl.release()
            BaseAppUtil.setPadMode(false)
        }
        val rxEventBus: RxEventBus? =
            ScopeHelper.getInstanceByScope(activityScope, RxEventBus::class.java, null, null)
        rxEventBus?.clearDisposables()
        mMainPage?.releaseMainView()
        ModeNameManager.clear()
        mOuterDependencyHelper!!.reportQuit()
        mEntranceCheckListener.unregister()
        entryPoint.getClassifyEngine().destroy()
        unregisterPhoneUnlockedReceiver()
        if (KirinCalorieManager.getInstance().isPreferredKirin()) {
            KirinCalorieManager.getInstance().stopSession()
        }
        KirinCalorieManager.getInstance().release()
        // Stores when translate mode was left, in epoch milliseconds.
        PreferenceUtil.writeLong(
            "translate_mode_back_time",
            System.currentTimeMillis()
        )
        AppDisplayUtil.setPadMode(false)
        mCompositeDisposable.clear()
        activityScope.close()
        val opsReporter = entryPoint.getOpsReporter()
        // A standalone main-thread scope instead of lifecycleScope, so this work still runs after
        // the activity is destroyed; it cancels itself when done.
        val destroyScope = CoroutineScope(Dispatchers.Main)
        destroyScope.launch {
            mainPresenter?.destroy()
            ShareResultHelper.clear()
            opsReporter.sendAllMsgAndClear()
            textTranslateSoundCache.clearCache()
            destroyScope.cancel()
        }
        checkUpdateManager.releaseCallBack()
        val displayService = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayService.unregisterDisplayListener(mDisplayListener)
        Logger.logInfo(TAG, "mActivityScope is closed")
        Logger.logEnd(TAG, "destroy")
    }

    /**
     * An intent flagged by IntentUtils.hasIntentBomb finishes the activity without being read.
     * Otherwise the flow is suspended, the new intent replaces both getIntent and mActivityIntent,
     * the presenter handles it and is marked not shown, and the keyguard, report, session and
     * update steps rerun. Unlike onCreate, the update check is forced with the dialog flag reset.
     */
    override fun onNewIntent(intent: Intent) {
        Logger.logInfo(TAG, "onNewIntent: $this")
        if (IntentUtils.hasIntentBomb(intent)) {
            Logger.logError(TAG, "intent has oom risk")
            if (!isFinishing) {
                finish()
            }
            return
        }
        super.onNewIntent(intent)
        if (DeviceConfig.isFullFeatureLacking()) {
            mKeyguardUnlock.unlockWithCallback(this, null, null)
            mConfirmDialogFragmentHelper.showDialog(this@ScannerActivity.supportFragmentManager, "OverseaIncompatibleDialog")
            return
        }
        mFlowManager.suspendFlow()
        if (mKeyguardEngine.isLocked() && isSupportKeyguardLaunch()) {
            ActivityUtils.addWindowFlags(this)
        }
        mIsOuterDependencyInited = false
        setIntent(intent)
        ARouterHelper.inject(this)
        mActivityIntent = intent
        if (mainPresenter != null) {
            mainPresenter?.handleIntent(intent)
            mainPresenter?.updateShowState(false)
        }
        checkKeyguardAndCopyright()
        val reportInitializer = entryPoint.getSceneDetector()
        lifecycleScope.launch {
            reportInitializer.initOperationsReport()
        }
        initSessionId()
        checkUpdateManager.setUpdateAllowed(true)
        checkUpdateManager.setDialogShowing(false)
        checkUpdateManager.checkUpdate()
        Logger.logInfo(TAG, "onNewIntent")
    }

    /**
     * Undoes resume work: drops a pending onAllAgreed, releases the entrance checker, blocks
     * update dialogs, cancels the shortcut and engine-download dialogs, stops fold and network
     * listening, hides and pauses preview, pauses the calorie manager and orientation tracking.
     * When finishing, teardown runs here instead of waiting for onDestroy.
     */
    override fun onPause() {
        Logger.logInfo(TAG, "onPause context:$this isFinish:$isFinishing")
        Logger.logBegin(TAG, "onPause")
        super.onPause()
        // Only the callback posted with this token goes; untokened callbacks from startDelay stay
        // queued.
        mHandler.removeCallbacksAndMessages("HANDLER_TOKEN_ON_ALL_AGREED")
        mEntranceChecker.release()
        if (DeviceConfig.isFullFeatureLacking()) {
            Logger.logInfo(TAG, "apk incompatible with rom , ability not available")
            return
        }
        checkUpdateManager.setUpdateAllowed(false)
        mMainPage!!.cancelDialog(
            supportFragmentManager,
            listOf("ShortcutDialogBack", "ShortcutDialogMore", "FastEngineDownloadDialog")
        )

        mHwFoldScreenManager.startListening("unregisterFoldDisplayMode", this)
        phoneUnlockListener.unregisterNetworkReceiver(this)
        checkEntranceOnPause()
        // Cleared only after checkEntranceOnPause has read it through shouldSkipInit.
        entryPoint.getEntranceStatus().setJustConfigurationChanged(false)
        mainPresenter?.hide()
        mCameraPreviewHelper!!.pausePreview()
        if (KirinCalorieManager.getInstance().isPreferredKirin()) {
            KirinCalorieManager.getInstance().pause()
        }
        mOrientationListener?.disable()
        if (isFinishing) {
            mainPresenter?.updateShowState(false)
            onDestroyCleanup()
        }
        mFlowManager.onPause()
        Logger.logEnd(TAG, "onPause")
        mMainPage?.setCodeSelectFragmentInitState()
    }

    /**
     * Ignored unless the flow needs a system check. Then 24000 with all granted notifies camera
     * permission; having all required permissions runs the entrance check and initAndShow; 25000
     * opens the gallery unless the current mode is cut, which shows a toast and returns early. The
     * result is also replayed after 300 ms and granted listeners are notified for permission
     * request codes.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.logDebug(TAG, "onRequestPermissionsResult,requestCode:$requestCode")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!mFlowManager.isSystemCheckRequired()) {
            return
        }
        Logger.logDebug(TAG, "onPermissionsResult counts: ${permissions.size}:${grantResults.size}")
        if (requestCode == 24000 && PermissionAdapter.hasAllPermissions(permissions, this)) {
            mainPresenter?.onCameraPermissionGranted()
        }
        mFlowManager.markRequested()
        if (PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), this)) {
            checkEntranceConditionAndShowMainPage()
            initAndShow()
        }

        if (requestCode == 25000) {
            if (HwCloudCutUtil.isCurrentModeCut() && mainPresenter != null) {
                Logger.logInfo(TAG, "current mode is cut")
                mainPresenter?.showToast(HwCloudCutUtil.getFailedConnectResId())
                return
            }
            if (PermissionAdapter.hasAllPermissions(permissions, this)) {
                // A null mode from createMode skips opening the gallery; otherwise its
                // getGallerySelectNumber value is passed to openGalleryAsync.
                mainPresenter?.createMode(ModeNameManager.getCurrentModeName())?.let {
                    AppDisplayUtil.openGalleryAsync(this, it.getGallerySelectNumber())
                }
            }
        }

        startDelay(requestCode, permissions, grantResults)
        if (PermissionAdapter.isPermissionRequestCode(requestCode)) {
            PermissionAdapter.notifyIfGranted(this, requestCode)
        }
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume context:$this begin")
        super.onResume()
        if (DeviceConfig.isFullFeatureLacking()) {
            Logger.logInfo(TAG, "apk incompatible with rom , ability not available")
            return
        }
        doResume()
        Logger.logInfo(TAG, "onResume end")
    }

    /**
     * Order: allow update dialogs, refresh the flow, per-resume registration, entrance check,
     * reporting, then start the flow.
     */
    private fun doResume() {
        Logger.logInfo(TAG, "doResume begin")
        checkUpdateManager.setUpdateAllowed(true)
        mFlowManager.refreshFlow()
        preResume()
        checkEntranceConditionAndShowMainPage()
        initOuterDependency()
        mFlowManager.startFlow()
        Logger.logInfo(TAG, "doResume end")
    }

    /**
     * defaultOption is always saved as -1 and written back into the routed intent by onCreate;
     * checkUpdateflag keeps whether the update dialog was showing.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        Logger.logInfo(TAG, "onSaveInstanceState")
        bundle.putInt("defaultOption", -1)
        bundle.putBoolean("checkUpdateflag", checkUpdateManager.isDialogShowing())
        super.onSaveInstanceState(bundle)
    }

    /**
     * Window flags are cleared only when isUnlocked is true, which checkKeyguardAndCopyright sets
     * when the keyguard was locked on a preset device.
     */
    override fun onScreenOff() {
        Logger.logInfo(TAG, "onScreenOff")
        super.onScreenOff()
        if (keyguardSecurityStatus.isUnlocked) {
            ActivityUtils.clearWindowFlags(this)
        }
    }

    /**
     * Registered by openKeyguard; on ACTION_USER_PRESENT it reruns the entrance check with
     * SkipMode in place of the flow status, and stays registered until onDestroyCleanup.
     */
    inner class PhoneUnlockedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_USER_PRESENT == intent.action) {
                mEntranceChecker.shouldIntercept(
                    mEntranceCheckListener,
                    SkipMode(),
                    this@ScannerActivity,
                    mActivityIntent
                )
                Logger.logDebug(TAG, "Phone unlocked")
            }
        }
    }

    /**
     * Hilt entry point into the singleton component; each getter returns its binding when called,
     * for app-wide engines and helpers this activity uses.
     */
    @InstallIn(SingletonComponent::class)
    @EntryPoint
    interface ScannerEntryPoint {
        fun getPushTokenHelper(): IntentHandler

        fun getHiCommonHelper(): ModeProviderInitializer

        fun getSceneDetector(): ReportInitializer

        fun getFastViewFactory(): JsRenderEngineImpl

        fun getOpsReporter(): HiAnalyticsReporterManager

        fun getPkiTokenManager(): PkiTokenManager

        fun getEntranceStatus(): FoldingScreenStateHolder

        fun getClassifyEngine(): HwClassifyEngine

        fun getMaintenanceManager(): OcrDetector

        fun getScanManager(): ClassifyEngineHandler

        fun getScannerLoader(): FastViewEngineWrapper
    }

    companion object {
        const val TAG = "ScannerActivity"
    }
}
