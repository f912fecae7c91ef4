/*
 * Drives the scanner's main screen by keeping one ModeController per mode name and swapping the
 * active one when a bottom tab is chosen. A tab choice goes from onTabSelected to
 * changeModeNowOrLater, which either calls changeMode at once or posts a delayed message that
 * MainHandler turns into changeMode. A real switch between two modes starts the view's switch
 * animation, and the controller is resumed later from onSwitchModeAnimationEnd when
 * BLUR_ANIMATION_END_EVENT arrives on the RxEventBus. Touches are split between a tap/swipe
 * detector and a pinch detector, and network, orientation and camera events are passed to the
 * active controller. Setup order matters: releaseCamera creates the scope, handler and bus
 * subscription, stopCapture then needs that scope, and initFragment registers camera callbacks
 * only if stopCapture has already set the camera api.
 */
package com.huawei.scanner.mode.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Message
import android.text.TextUtils
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.flashlight.FlashLightHelper
import com.huawei.scanner.di2.ScopeHelper
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.common.util.display.DisplayUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.dialog.DownloadDialogProvider as DialogView
import com.huawei.scanner.calorie2.ModeProviderInitializer
import com.huawei.scanner.calorie3.KirinCalorieManager
import com.huawei.scanner.feature.tracker.ModeTracker
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraReleaseCallback
import com.huawei.scanner.hivisioncommon.camera.StartPreviewListener
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView
import com.huawei.scanner.hivisioncommon.mainui.contract.MainContentView
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mainui.contract.BackPressHandler as ModeOnBackPressed
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.preview.PreviewController
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.hivisioncommon.shortcuts.ShortcutIntentListener
import com.huawei.scanner.hivisioncommon.callback.ScanEventListener as DoubleTabZoom
import com.huawei.scanner.hivisioncommon.callback.OrientationCallback as Rotatable
import com.huawei.scanner.hivisioncommon.callback.ScanCallbackRegistrar
import com.huawei.scanner.hivisioncommon.callback.ScanViewCallback
import com.huawei.scanner.imaging.AppDisplayUtil as CameraFeatureUtil
import com.huawei.scanner.imaging.HwCloudCutUtil
import com.huawei.scanner.imaging.WeakActivityHandler
import com.huawei.scanner.imaging.orientation.OrientationHolder
import com.huawei.scanner.mode.calorie.view.CalorieView
import com.huawei.scanner.mode.calorie.view.CalorieViewDelegate
import com.huawei.scanner.mode.calorie.view.CalorieViewImpl
import com.huawei.scanner.mode.calorie.view.CaloriePresenter
import com.huawei.scanner.mode.main.bottombar.BottomBarApi
import com.huawei.scanner.mode.main.flash.FlashLayoutHelper
import com.huawei.scanner.mode.main.intent.ModeUtils
import com.huawei.scanner.mode.main.toplib.TopTipFragment
import com.huawei.scanner.mode.normal.view.BaseObjectAndTextPresenter
import com.huawei.scanner.mode.normal.view.NormalPresenter
import com.huawei.scanner.mode.normal.view.NormalView
import com.huawei.scanner.mode.normal.view.NormalViewImpl
import com.huawei.scanner.mode.translate.view.ArTranslatePresenter
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene
import com.huawei.scanner.newuserguide.presenter.NewUserGuidePresenter
import com.huawei.scanner.receiver.NetworkConnectListener as NetworkConnectNotify
import com.huawei.scanner.reporter.NetworkErrorReporter
import com.huawei.scanner.reporter.QrCodeZoomReporter
import com.huawei.scanner.tts.TtsEngine
import com.huawei.scanner.tts.TtsEngineWords
import com.huawei.scanner.view.ScannerActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import java.util.Optional
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * 主页逻辑实现类
 */
class MainPresenterImpl(private val activity: FragmentActivity?, scope: Scope) :
    MainView,
    KoinComponent {
    /**
     * Set by setCommonModeInfo and used only to release the surface texture once the activity is
     * gone.
     */
    private var mSurfaceTextureHolder: PreviewController? = null

    /**
     * Stored and handed back by getBottomBarView; nothing else in this class reads it.
     */
    private var mNewMainPresenter: BottomBarView? = null

    /**
     * Taken from ScannerActivity in releaseCamera; initModePresenters resolves the scan callback
     * from it, so that callback stays null until releaseCamera has run.
     */
    private var mActivityScope: Scope? = null

    /**
     * Resolved with the camera api as a parameter and handed to every ScanCallbackRegistrar
     * controller; pinch zoom, reset and the zoom flag all go through it.
     */
    private var mScanViewCallback: ScanViewCallback? = null

    /**
     * Controller that was active before the last swap; used to send a late onLeaveMode(true) when
     * leaving the empty mode for a different controller.
     */
    private var previousPresenter: ModeController? = null

    private var mMainView: MainContentView? = null

    /**
     * String event bus, used both ways: this class subscribes in releaseCamera and posts camera,
     * blur and extra-result messages to it.
     */
    private var mRxBus: RxEventBus? = null

    /**
     * Stays null until stopCapture gets it from CameraPreviewHost; every use is null-safe, so
     * camera calls made earlier are silently skipped.
     */
    private var mCameraApi: CameraApi? = null

    /**
     * Tap and swipe listener that tracks the selected tab index, can be disabled during
     * full-screen states, and reports whether a single tap happened.
     */
    private var tapHandler: GestureListenerImpl? = null

    private var gestureDetector: GestureDetector? = null

    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * Rebuilt every time the calorie fragment is shown and set to null when the normal or text
     * fragment replaces it.
     */
    private var mCalorieView: CalorieView? = null

    private var mNormalView: NormalView? = null

    /**
     * Created in releaseCamera; until it exists, delayed mode switches are dropped and only
     * immediate switches work.
     */
    private var mMainHandler: MainHandler? = null

    /**
     * Mode picked by the last tab selection; onSwitchModeAnimationEnd checks it against the active
     * controller's mode name before offering the fast-engine update dialog.
     */
    private var targetMode: String? = null

    /**
     * When true, the next changeModeNowOrLater switches at once and clears the flag; otherwise the
     * switch waits SWITCH_MODE_DELAY.
     */
    private var modeChangePending = false

    /**
     * True from onScaleBegin until onScaleEnd or ACTION_UP; while it is set, handleTouchEvent
     * leaves zooming to the ScaleListener.
     */
    private var scaleInProgress = false

    /**
     * Set when a second finger touches down and cleared on ACTION_UP; handleTouchEvent only runs
     * its own span zoom while it is set.
     */
    private var scaling = false

    /**
     * Once handleTouchEvent has run a span zoom, interceptTouchEvent stops feeding the tap/swipe
     * detector until the gesture's ACTION_UP.
     */
    private var handleScale = false

    /**
     * Used only to look up the fast-engine download dialog by its tag; set at the end of
     * initFragment.
     */
    private var fragmentManager: FragmentManager? = null

    private var fastSdkDialogShowing = false

    private var mapDialogShowing = false

    /**
     * Active controller; it starts as the default singleton, which is also the EMPTY_MODE entry,
     * and only updateModePresenterWhenChangeMode replaces it.
     */
    private var modePresenter: ModeController = DefaultModeController.getInstance()

    /**
     * Also added to the activity as a Fragment in initFragment, so the injected instance must be a
     * Fragment.
     */
    private val topLibPresenter: TopTipFragment by inject()

    private val resultHelper: QrCodeZoomReporter by inject()

    /**
     * Only created when an activity is given; every use is null-safe, so the guide does nothing
     * without one.
     */
    private var newcomerGuide: NewUserGuidePresenter? = null

    private var flashLightHelper: FlashLightHelper? = null

    private val flashLayoutHelper = FlashLayoutHelper()

    /**
     * Property initializers and init blocks run in declaration order, so this block runs before
     * bottomBarApi and modePresenters exist and must not touch them; it also passes this to the
     * guide while construction is still going on.
     */
    init {
        if (activity != null) {
            newcomerGuide = NewUserGuidePresenter(activity)
            newcomerGuide?.setMainPresenter(this)
            flashLightHelper = FlashLightHelper(activity)
            // Without a flash helper the container is laid out for a panel height of 0.
            flashLayoutHelper.adjustFlashContainer(activity, flashLightHelper?.getPanelHeight() ?: 0f)
        }
    }

    /**
     * Resolved from the constructor's scope, not the activity scope, with the activity as its
     * parameter.
     */
    private val bottomBarApi: BottomBarApi = scope.get {
        parametersOf(activity)
    }

    /**
     * newMode and oldMode carry the pair for a delayed switch, because the handler message has no
     * payload; sendModeChangeMessage writes them and MainHandler reads them.
     */
    private var newMode = EMPTY_MODE

    private var oldMode = EMPTY_MODE

    /**
     * oldModeName and currentModeName both start as EMPTY_MODE; changeMode moves the current name
     * into the old one before storing the new one.
     */
    private var oldModeName = EMPTY_MODE

    private var currentModeName = EMPTY_MODE

    /**
     * -1 means no tab has been chosen yet, so showMainView's call to onTabSelected does nothing
     * before the first selection.
     */
    private var tabIndex = -1

    private val modePresenters = HashMap<String, ModeController?>()

    /**
     * Builds the map from ModeProviderInitializer, then forces the EMPTY_MODE key to the default
     * singleton so a lookup for empty always succeeds and replaces any provider entry with that
     * key; each controller then gets this presenter.
     */
    init {
        modePresenters.putAll(get<ModeProviderInitializer>().buildPresenterMap(scope))
        modePresenters[EMPTY_MODE] = DefaultModeController.getInstance()
        modePresenters.values.forEach { presenter ->
            presenter?.setMainPresenter(this)
        }
    }

    /**
     * Resolves the scan callback with the current camera api and gives it to each controller that
     * accepts one; if the activity scope is still null, the callback is null and no controller
     * gets one.
     */
    private fun initModePresenters() {
        mScanViewCallback = mActivityScope?.get {
            parametersOf(mCameraApi)
        }
        modePresenters.values.forEach { presenter ->
            if (presenter is ScanCallbackRegistrar) {
                mScanViewCallback?.let {
                    presenter.setCallback(it)
                }
            }
        }
    }

    private fun onDisclaimerConfirmed() {
        modePresenters.values.forEach { presenter ->
            presenter?.onDisclaimerConfirmed()
        }
    }

    override fun attachView(mainView: MainContentView) {
        mMainView = mainView
    }

    override fun setCommonModeInfo(commonModeInfo: PreviewController) {
        mSurfaceTextureHolder = commonModeInfo
    }

    /**
     * Only acts when the activity is a ScannerActivity: it stores the activity scope, gives the
     * activity to every controller, creates the switch handler and subscribes to the bus. For any
     * other activity it only logs, so delayed switches and bus messages stay inactive.
     */
    override fun releaseCamera() {
        (activity as? ScannerActivity)?.let {
            mActivityScope = it.activityScope
            modePresenters.values.forEach { presenter ->
                presenter?.setActivity(activity)
                if (presenter is ShortcutIntentListener) {
                    // Shortcut-aware controllers get a built intent carrying the QR code action,
                    // not the launching intent.
                    presenter.onShortcutIntent(Intent(activity, ScannerActivity::class.java).apply {
                        action = "com.huawei.scanner.action.QRCODE"
                    })
                }
            }
            mMainHandler = MainHandler(it)
            mRxBus = ScopeHelper.getInstanceByScope(mActivityScope, RxEventBus::class.java, null, null)
            mRxBus?.run {
                // Bus messages are handled on the main thread because the handler touches views
                // and fragments.
                val disposable = this.toFlowable(String::class.java)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { msg ->
                        handleRxBusMessage(msg)
                    }
                // The subscription is handed to the bus to dispose, so this class keeps no
                // reference to it.
                this.addDisposable(disposable)
            } ?: Logger.logError(TAG, "get rxbus is null")
        } ?: Logger.logError(TAG, "setActivity fail")
    }

    /**
     * ModeUtils reads the mode from the intent, then the same mode name is recorded and selected
     * in the bottom bar, which then sends the actual switch through the tab listener.
     */
    override fun handleIntent(intent: Intent?) {
        ModeUtils.initMode(intent)
        onModeSwitched(ModeUtils.getCurrentModeName())
        bottomBarApi.selectMode(ModeUtils.getCurrentModeName(), true)
        mMainView?.dismissDialog()
    }

    override fun onModeSwitched(modeName: String?) {
        ModeTracker.recordMode(activity, modeName)
    }

    override fun getBottomBarView(): BottomBarView? {
        return mNewMainPresenter
    }

    override fun setNewMainPresenter(newMainPresenter: BottomBarView) {
        mNewMainPresenter = newMainPresenter
    }

    /**
     * Controllers hear about the confirmed disclaimer and the guide prefetches only when the
     * network is up; offline, only the main view and tab re-selection from showMainView take
     * effect.
     */
    override fun show() {
        showMainView()
        if (NetworkUtil2.isNetworkConnected()) {
            onDisclaimerConfirmed()
            // The new-user guide's data and files load ahead of the mode changes that show it.
            newcomerGuide?.preFetchData()
        } else {
            Logger.logDebug(TAG, "show: this mode needs connection but there is none, will not startMode.")
        }
        Logger.logInfo(TAG, "show")
    }

    /**
     * Runs only when all required permissions are held: it clears queued switch messages so a
     * delayed switch cannot bring a mode back, then switches straight to EMPTY_MODE, which pauses
     * the active controller, and blocks further mode changes until onSurfaceTextureUpdated allows
     * them again.
     */
    override fun hide() {
        Logger.logInfo(TAG, "hide")
        setPreviewRotation(6)
        if (PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), activity)) {
            topLibPresenter.dismissMainMenu()
            mMainView?.hideMainView()
            mMainView?.dismissDialog()
            mMainHandler?.removeCallbacksAndMessages(null)
            changeMode(currentModeName, EMPTY_MODE)
            mMainView?.setChangeModeAvailable(false)
            Logger.logDebug(TAG, "hide mCurrentModeName:$currentModeName mOldModeName:$oldModeName")
        }
    }

    override fun onStopMode() {
        flashLightHelper?.setFlashEnabled(true)
    }

    /**
     * Sets modeChangePending before re-selecting the stored tab, so returning to the screen
     * switches at once instead of after the delay; queued switch messages are cleared first.
     */
    private fun showMainView() {
        mMainView?.showMainView()
        mMainHandler?.removeCallbacksAndMessages(null)
        scaleInProgress = false
        modeChangePending = true
        onTabSelected(tabIndex)
        Logger.logInfo(TAG, "mCurrentMode is: $currentModeName")
    }

    /**
     * Fetches the camera api only for a ComponentActivity, then re-runs initModePresenters so the
     * scan callback is built with that api.
     */
    override fun stopCapture() {
        if (activity is ComponentActivity) {
            mCameraApi = get<CameraPreviewHost> {
                parametersOf(
                    activity
                )
            }.getScanController()
        }
        initModePresenters()
    }

    override fun releaseSurface() {
        setIsMapDialogShow(true)
    }

    override fun initMain() {
        Logger.logInfo(TAG, "initMain")
        mMainView?.initMainView()
    }

    /**
     * Needs a non-null FragmentActivity, since the cast throws otherwise. Camera callbacks are
     * registered only if mCameraApi is already set. The normal view is created before
     * initNormalAndTextModes attaches it to the controllers, and the bottom bar and top fragments
     * go into one transaction committed with state loss allowed.
     */
    override fun initFragment() {
        initCameraApi()
        mMainView?.initCameraUi()
        Logger.logInfo(TAG, "initFragment")
        mNormalView = NormalViewImpl()
        initNormalFragment(mNormalView)
        val transaction = (activity as FragmentActivity).supportFragmentManager.beginTransaction()
        bottomBarApi.setBottomTabListener(get<MainOnBottomTabBarSelectedListener> {
            parametersOf(activity, this)
        })
        transaction.replace(R.id.bottomBarLayout, bottomBarApi.getFragment())
        // Must come after the tab listener is set, because the swipe listener reads the tab count
        // from bottomBarApi.
        initGestureDetectors()
        initNormalAndTextModes()
        topLibPresenter.setShareSaveData(this)
        transaction.add(R.id.toplib_container, topLibPresenter as Fragment, "top_lib_fragment")
        transaction.commitAllowingStateLoss()
        setFragmentManager(activity.supportFragmentManager)
    }

    override fun destroy() {
        Logger.logInfo(TAG, "destroy")
        newcomerGuide?.onDestroy()
        modePresenters.values.forEach { presenter ->
            presenter?.destroy()
        }
    }

    /**
     * Returns false until the scale detector and scan callback exist. A second pointer down starts
     * a pinch; on a move during that pinch, before the detector reports onScaleBegin, the
     * detector's last span is checked. At or below SCALE_MIN the event only goes to the detector;
     * above it, handleScale is set and a zoom-capable controller gets onScale(span). For example,
     * a span of 80 only goes to the detector, while 150 also calls onScale(150). Every path that
     * passes the null checks ends by feeding the event to the detector.
     */
    override fun handleTouchEvent(event: MotionEvent?): Boolean {
        if (event == null || scaleDetector == null || mScanViewCallback == null) {
            return false
        }
        Logger.logInfo(TAG, "mScaleGestureDetector onTouchEvent. event:${event.action}")
        if (event.action == ACTION_SECOND_POINTER_DOWN) {
            scaling = true
            // The scan callback is told about state 0 at the start of every pinch, before any zoom
            // call.
            mScanViewCallback?.onStateChanged(0)
        }
        if (event.action == MotionEvent.ACTION_UP) {
            scaling = false
            scaleInProgress = false
        }
        if (scaling && !isScaleInProgress() && event.action == MotionEvent.ACTION_MOVE) {
            // The span comes from the detector's previous event, because this event has not been
            // given to it yet.
            val span = scaleDetector?.currentSpan
            if (span != null && span <= SCALE_MIN) {
                return scaleDetector != null && scaleDetector!!.onTouchEvent(event)
            }
            handleScale = true
            Logger.logInfo(TAG, "mScaleGestureDetector$modePresenter")
            if (modePresenter.isSupportGestureZoom()) {
                // The result of this onScale call is only logged and does not change the return
                // value.
                val handleScale = span?.let { mScanViewCallback?.onScale(it) }
                Logger.logInfo(TAG, "handleScale return: $handleScale")
            }
        }
        return scaleDetector != null && scaleDetector!!.onTouchEvent(event)
    }

    override fun setTopTipVisible(visible: Boolean) {
        topLibPresenter.refreshTips(visible)
    }

    override fun onModeSelected(modeName: String) {
        Logger.logInfo(TAG, "onChangeModeInResultPanel: modeName= $modeName")
        bottomBarApi.selectMode(modeName, false)
    }

    /**
     * Rebuilds the top menu from the controller mapped to currentModeName, which falls back to the
     * default controller for unknown names.
     */
    override fun showDisclaimer() {
        Logger.logInfo(TAG, "refreshMainMenu")
        val modeController = createMode(currentModeName)
        topLibPresenter.refreshMainMenu(modeController.getMoreMenuList())
    }

    /**
     * The active controller decides whether any tip appears; hideTopTip goes through the same
     * check and passes a null name.
     */
    override fun showTopTip(modeName: String?) {
        if (modePresenter.isNeedShowTopTip()) {
            topLibPresenter.showTopTip(modeName)
        }
    }

    override fun hideTopTip() {
        showTopTip(null)
    }

    override fun isMoreMenuShowing(): Boolean {
        return newcomerGuide?.isFragmentShown() ?: false
    }

    /**
     * While no span zoom is running, the event goes to the tap/swipe detector and its result is
     * returned. Otherwise everything is swallowed until ACTION_UP clears handleScale; that
     * ACTION_UP is not forwarded either.
     */
    override fun interceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger.logDebug(TAG, "mIsHandleScale:$handleScale")
        if (ev == null) {
            return false
        }
        if (gestureDetector != null && !handleScale) {
            Logger.logInfo(TAG, "mGestureDetector onTouchEvent. event:${ev.action}")
            return gestureDetector != null && gestureDetector!!.onTouchEvent(ev)
        } else if (ev.action == MotionEvent.ACTION_UP) {
            handleScale = false
        }
        return false
    }

    fun setScanFrameVisibility(visibility: Int) {
        val scanFrame = mMainView?.getScanFrame()
        scanFrame?.setViewVisibility(visibility)
    }

    /**
     * Returns an identity matrix when the texture view size is unknown; otherwise the active
     * controller computes the matrix for that size.
     */
    override fun getTransformMatrix(): Matrix? {
        val optionalSizeTexture = getTextureViewSize()
        if (optionalSizeTexture == null || !optionalSizeTexture.isPresent) {
            Logger.logError(TAG, "updateTextureMatrix TextureView size is null")
            return Matrix()
        }
        return modePresenter.getMatrixUpdatedByMode(optionalSizeTexture.get())
    }

    /**
     * Uses the same path as the bus messages, so showing calls showTopTipOnly and hiding calls
     * hideFunctionTips.
     */
    override fun showModePopup(isShow: Boolean) {
        handleRxBusMessage(if (isShow) "FUNCTION_MODE_SHOW_TIPS" else "FUNCTION_MODE_HIDE_TIPS")
    }

    /**
     * Applies the current transform to the texture view; nothing is applied when the controller
     * returns null.
     */
    override fun resumeCapture() {
        Logger.logDebug(TAG, "updateTextureMatrix")
        val matrix = getTransformMatrix()
        if (matrix != null) {
            mMainView?.setTextureViewTransform(matrix)
        }
    }

    /**
     * One specific string is shown as a centred toast with its own duration; every other resource
     * goes to a short toast.
     */
    override fun setSurfaceSize(resourceId: Int, orientation: Int) {
        if (resourceId == R.string.click_screen_view_content_3) {
            activity?.getString(resourceId)?.let {
                mMainView?.getHwToast()?.showCenter(it, 1500)
            }
            return
        }
        mMainView?.getHwToast()?.showShortRes(resourceId)
    }

    private fun getTextureViewSize(): Optional<Size>? {
        return mMainView?.getTextureViewSize()
    }

    override fun setPreviewRotation(hideSource: Int) {
        topLibPresenter.dismissShareSaveTip(hideSource)
    }

    /**
     * The display orientation is set first, then a Rotatable controller gets the view orientation
     * before the mode orientation, and OrientationHolder is updated last.
     */
    override fun onOrientationChanged(orientation: Int) {
        DisplayUtil.setScreenOrientation(orientation)
        if (modePresenter is Rotatable) {
            val rotatable = modePresenter as Rotatable
            rotatable.setViewOrientation(orientation)
            rotatable.setModeOrientation(orientation)
        }
        OrientationHolder.setOrientation(orientation)
    }

    /**
     * Negative indexes are ignored. An index the bottom bar cannot name falls back to the current
     * mode, which makes changeMode return early and only re-enable the tabs. Example: current
     * "normal" and index 2 naming "text" set targetMode to "text" and call
     * changeModeNowOrLater("normal", "text").
     */
    fun onTabSelected(index: Int) {
        if (index < 0) {
            return
        }
        Logger.logInfo(TAG, "onTabSelected:mIndex=$tabIndex index= $index")
        tabIndex = index
        // The current name is captured before the switch because changeMode overwrites
        // currentModeName.
        val oldMode = currentModeName
        val newModeName = bottomBarApi.getModeName(index) ?: oldMode
        targetMode = newModeName
        Logger.logInfo(TAG, "selectTargetTab mNewMode = $targetMode")
        tapHandler?.setCurrentIndex(index)
        Logger.logInfo(TAG, "BottomTab curIndex: $tabIndex mCurrentModeName start: $currentModeName")
        changeModeNowOrLater(oldMode, newModeName)
        Logger.logInfo(TAG, "mCurrentModeName end:$currentModeName")
        // The flash container is laid out again on every selection; the cast requires a non-null
        // activity.
        flashLayoutHelper.adjustFlashContainer(activity as FragmentActivity, flashLightHelper?.getPanelHeight() ?: 0f)
    }

    /**
     * Serves as the network-connected handler, since onNetworkConnectChanged delegates here. When
     * the state changed, it restarts the active controller only if that controller both wants a
     * restart on network change and needs a connection, and it separately tells
     * NetworkConnectNotify controllers that the connection is back.
     */
    override fun setFlashEnabled(haveChanged: Boolean) {
        Logger.logInfo(TAG, "onNetworkConnect: haveChanged: ${if (haveChanged) {
            "true"
        } else {
            "false"
        }}")
        if (haveChanged && modePresenter.isNeedStartWhenNetworkChanged() && modePresenter.isConnectionNeeded()) {
            Logger.logInfo(TAG, "onNetworkConnect: haveChanged or the mode is not ar translate mode")
            start()
        }
        if (haveChanged && modePresenter is NetworkConnectNotify) {
            Logger.logInfo(TAG, "NetworkConnectCallback::onNetworkConnect true")
            (modePresenter as NetworkConnectNotify).onNetworkConnectStatus(true)
        }
    }

    /**
     * Acts only on a real change, and only when the active controller needs a connection:
     * startPreview shows the no-network prompt, then stopMode pauses the controller unless it is
     * AR translate.
     */
    override fun onNetworkDisconnect(haveChanged: Boolean) {
        Logger.logInfo(TAG, "onNetworkDisconnect: haveChanged: ${if (haveChanged) {
            "true"
        } else {
            "false"
        }}")
        if (!haveChanged) {
            return
        }
        if (modePresenter.isConnectionNeeded()) {
            startPreview()
            stopMode()
        }
    }

    /**
     * Always reports an unknown network error; the toast is shown only when this activity is the
     * top activity, compared by component name.
     */
    override fun startPreview() {
        Logger.logInfo(TAG, "promptConnection")
        get<NetworkErrorReporter>().reportUnknownNetworkError()
        val topRunningActivity = ActivityContainer.getInstance().getTopActivity()
        if (activity != null && topRunningActivity != null
            && topRunningActivity.componentName == activity.componentName
        ) {
            mMainView?.getHwToast()?.showRes(R.string.toast_shopping_network_no_connect_tips, 3000)
        }
    }

    /**
     * In AR translate mode the view switches its texture view and the camera does not get the
     * surface; otherwise a non-null texture becomes the preview surface at the default size.
     */
    override fun onSurfaceTextureAvailable(texture: SurfaceTexture?) {
        Logger.logDebug(TAG, "onSurfaceTextureAvailable")
        if (MODE_AR_TRANSLATE == currentModeName) {
            mMainView?.switchTextureViewToArTranslate()
        } else {
            texture?.let { mCameraApi?.setPreviewSurface(it, CameraPreviewSizes.DEFAULT_SIZE) }
        }
    }

    /**
     * AR translate swaps width and height: a 1920x1080 preview sets a 1080x1920 default size
     * there. Re-enabling mode change here undoes the block that hide applies.
     */
    override fun onSurfaceTextureUpdated() {
        val cameraSize = CameraPreviewSizes.previewSize
        if (MODE_AR_TRANSLATE != currentModeName) {
            mMainView?.setTextureViewDefaultSize(cameraSize.width, cameraSize.height)
        } else {
            mMainView?.setTextureViewDefaultSize(cameraSize.height, cameraSize.width)
        }
        modePresenter.onSurfaceTextureUpdated()
        mMainView?.setChangeModeAvailable(true)
    }

    /**
     * If a fragment with the tag is already attached, the given fragment is shown; otherwise the
     * given fragment replaces whatever is in the preview region under that tag.
     */
    override fun showBottomFragment(fragmentName: String, fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        Logger.logInfo(TAG, "showFullScreenFragment")
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(fragmentName)
        if (existingFragment != null) {
            fragmentManager.beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss()
        } else {
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.preview_region, fragment, fragmentName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showNewcomerGuide() {
        val mode = currentModeName
        newcomerGuide?.showNewUserGuideView(R.id.main_page_newcomer_layout, mode)
    }

    override fun showNewGuideEntranceView() {
        activity?.let { activity ->
            val mode = currentModeName
            newcomerGuide?.let {
                val entranceView = activity.findViewById<View>(R.id.main_entrance_newcomer_guide)
                it.showEntranceView(R.id.main_page_newcomer_layout, entranceView, mode)
            }
        }
    }

    override fun hideNewGuideEntranceView() {
        activity?.let { activity ->
            newcomerGuide?.let {
                val entranceView = activity.findViewById<View>(R.id.main_entrance_newcomer_guide)
                it.hideEntranceView(entranceView)
            }
        }
    }

    /**
     * Releases the surface texture only when there is no activity or it is already destroyed; a
     * live activity keeps it.
     */
    override fun releaseSurfaceTexture() {
        if (activity != null && !activity.isDestroyed) {
            Logger.logWarn(TAG, "activity not destroyed, don't release surface!")
            return
        }
        mSurfaceTextureHolder?.releaseSurfaceTexture()
    }

    /**
     * Only looks up the map; unknown names and null entries return the shared default controller.
     */
    override fun createMode(modeName: String): ModeController {
        val presenter = modePresenters[modeName] ?: DefaultModeController.getInstance()
        return presenter
    }

    override fun updateOptions() {
        flashLightHelper?.setFlashEnabled(false)
    }

    override fun setFlashLightEnabled(enabled: Boolean) {
        flashLightHelper?.setFlashEnabled(enabled)
    }

    /**
     * The AR translate controller is left running and every other controller is paused; start
     * treats them the same way, calling start on AR translate and resume on the others.
     */
    fun stopMode() {
        Logger.logInfo(TAG, "stop")
        if (modePresenter is ArTranslatePresenter) {
            Logger.logInfo(TAG, "is ArTranslateMode")
        } else {
            modePresenter.pause()
        }
    }

    override fun start() {
        Logger.logInfo(TAG, "start")
        if (modePresenter is ArTranslatePresenter) {
            Logger.logInfo(TAG, "is ArTranslateMode")
            modePresenter.start()
        } else {
            modePresenter.resume()
        }
    }

    /**
     * Tells the view about the mode name, then resumes the controller unless the device is offline
     * and the controller needs a connection, in which case only the top tip may be shown.
     */
    override fun showModeName(modeName: String?) {
        Logger.logInfo(TAG, "resumeMode")
        if (mMainView != null && modeName != null) {
            Logger.logDebug(TAG, "main view is not null")
            mMainView?.onModeChanged(modeName)
        }
        if (!NetworkUtil2.isNetworkConnected() && modePresenter.isConnectionNeeded()) {
            if (modePresenter.isNeedShowTopTip()) {
                showTopTipOnly()
            }
        } else {
            modePresenter.resume()
        }
    }

    /**
     * Runs every save item in the menu of the controller named by ModeNameManager, which may
     * differ from this class's currentModeName.
     */
    override fun showCameraUi() {
        Logger.logInfo(TAG, "saveResultBitmapFile")
        val menuList = createMode(ModeNameManager.getCurrentModeName()).getMoreMenuList()
        for (menuBean in menuList) {
            if (menuBean.itemId == R.id.save) {
                menuBean.execute()
            }
        }
    }

    /**
     * Derives a centred box from the rect passed to setFrameRect: one sixth inset on each side and
     * two thirds of the size, using integer division. For a 0,0,600,900 frame the box is
     * 100,150,500,750. The frame is aligned only when it is a View.
     */
    override fun clearModeState() {
        val scanFrameRect = Rect()
        mMainView?.getScanFrame()?.setFrameRect(scanFrameRect)
        val rect = Rect()
        rect.left = scanFrameRect.left + scanFrameRect.width() / 6
        rect.right = rect.left + scanFrameRect.width() / 3 * 2
        rect.top = scanFrameRect.top + scanFrameRect.height() / 6
        rect.bottom = rect.top + scanFrameRect.height() / 3 * 2
        Logger.logInfo(TAG, "Rect is:$rect")
        val scanFrame = mMainView?.getScanFrame()
        if (scanFrame is View) {
            scanFrame.alignFrameTo(scanFrame, rect)
        }
    }

    /**
     * The calorie and object/text checks are separate, so a controller that is both would restart
     * both ways.
     */
    override fun hideCaptureButton() {
        if (modePresenter is CaloriePresenter) {
            (modePresenter as CaloriePresenter).onBackRestart()
        }
        if (modePresenter is BaseObjectAndTextPresenter) {
            (modePresenter as BaseObjectAndTextPresenter).backAndRestartClassify()
        }
    }

    /**
     * Only the controller that is active now is told; a controller switched in later does not get
     * the current value.
     */
    override fun setIsMapDialogShow(isMapDialogShow: Boolean) {
        mapDialogShowing = isMapDialogShow
        modePresenter.setIsMapDialogShow(isMapDialogShow)
    }

    /**
     * Runs 200 ms later on the main thread in the activity's lifecycleScope, so it is cancelled if
     * the lifecycle is destroyed first. It restores what disableZoomGesture turned off.
     */
    override fun resetUi() {
        activity?.let {
            it.lifecycleScope.launch(Dispatchers.Main) {
                delay(200)
                tapHandler?.setGestureDisabled(false)
                topLibPresenter.showTopActionBar()
                val horizontalScrollView = it.findViewById<View>(R.id.bottomBarLayout)
                horizontalScrollView?.visibility = View.VISIBLE
            }
        }
    }

    override fun enableZoomGesture() {
        newcomerGuide?.preFetchData()
    }

    /**
     * INVISIBLE keeps the bottom bar's layout space while it is hidden.
     */
    override fun disableZoomGesture() {
        tapHandler?.setGestureDisabled(true)
        topLibPresenter.hideTopActionBar()
        val horizontalScrollView = activity?.findViewById<View>(R.id.bottomBarLayout)
        horizontalScrollView?.visibility = View.INVISIBLE
    }

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    /**
     * A new touch dismisses the share and save tip; the result is true only when the view
     * explicitly returns true.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Logger.logInfo(TAG, "MotionEvent ev.getAction(): ${ev?.action}")
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            topLibPresenter.dismissShareSaveTip(2)
        }
        return mMainView?.dispatchTouchEvent() == true
    }

    /**
     * Returns the tap listener's single-tap state, and false before the gesture detectors exist.
     */
    override fun isNetworkAvailable(): Boolean {
        return if (tapHandler != null) {
            tapHandler!!.isSingleTapped
        } else false
    }

    override fun updateModeParams(params: Map<String, String>) {
        Logger.logInfo(TAG, "setLabel")
        bottomBarApi.setLabels(params)
    }

    override fun setFastSdkDialogShow(isShow: Boolean) {
        fastSdkDialogShowing = isShow
        Logger.logInfo(TAG, "set mIsFastSdkDownLoadDialogShow: $fastSdkDialogShowing")
    }

    override fun getRootInvisibleHeight(): Int {
        return mMainView?.rootInvisibleHeight ?: 0
    }

    override val isCapturing: Boolean
        get() = modePresenter.isCapturing()

    /**
     * Removes the given fragment only when a fragment with the tag is found; otherwise nothing
     * happens.
     */
    override fun showModeFragment(fragmentName: String, fragment: Fragment?) {
        Logger.logInfo(TAG, "hideFullScreenFragment")
        if (fragment == null) {
            return
        }
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(fragmentName)
        if (existingFragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(fragment).commitAllowingStateLoss()
        }
    }

    /**
     * Calorie gets a new CalorieViewImpl each time, while normal and text share the one NormalView
     * from initFragment and drop the calorie view; any other name commits an empty transaction.
     */
    override fun refreshModeFragment(modeName: String?) {
        Logger.logInfo(TAG, "refreshModeFragment: $modeName")
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        when (modeName) {
            MODE_CALORIE -> {
                initCalorieView()
                transaction.replace(R.id.mode_layout_container, mCalorieView as Fragment, "calorie_fragment")
            }
            MODE_NORMAL, MODE_TEXT -> {
                transaction.replace(R.id.mode_layout_container, mNormalView as Fragment, "normal_fragment")
                mCalorieView = null
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * The flash fragment is installed only on devices with a camera flash and when the helper can
     * create one.
     */
    override fun resetZoom() {
        if (CameraFeatureUtil.hasCameraFlash(activity?.packageManager)) {
            val fragment = flashLightHelper?.createFragment()
            if (fragment != null) {
                val transaction = (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                transaction.replace(R.id.flash_container, fragment, "flash_fragment")
                transaction.commitAllowingStateLoss()
            }
        } else {
            Logger.logInfo(TAG, "no flash light")
        }
    }

    override fun setZoomLevel(resourceId: Int) {
        mMainView?.getHwToast()?.showShortRes(resourceId)
    }

    override fun showTextureView() {
        mMainView?.setTextureViewVisibility(View.VISIBLE)
    }

    /**
     * Checks run in order: the controller's own back handling, the tablet TTS stop for normal or
     * calorie, then AR translate defers to the view. A shown calorie result is hidden and the
     * press consumed, even when the controller is not a CaloriePresenter; anything else is not
     * consumed.
     */
    override fun onBackPressed(): Boolean {
        if (modePresenter is ModeOnBackPressed && (modePresenter as ModeOnBackPressed).onBackPressed()) {
            return true
        }
        if ((MODE_NORMAL == currentModeName || MODE_CALORIE == currentModeName) && BaseAppUtil.isPadMode()) {
            get<TtsEngine>().stop()
        }
        if (MODE_AR_TRANSLATE == currentModeName) {
            Logger.logInfo(TAG, "isArTranslateMode handle back press")
            return mMainView?.onArTranslateBackPressed() == true
        }
        if (MODE_CALORIE == currentModeName && mCalorieView?.isCalorieResultShown() == true) {
            Logger.logInfo(TAG, "MODE $currentModeName handle back press")
            if (modePresenter is CaloriePresenter) {
                mCalorieView?.hideResult()
                (modePresenter as CaloriePresenter).forceRestartClassify()
            }
            return true
        }
        Logger.logDebug(TAG, "onBackPressed pass")
        return false
    }

    /**
     * The error toast appears only when AR translate is active and online; otherwise the error is
     * only logged.
     */
    private fun showArTranslateError() {
        if (modePresenter is ArTranslatePresenter && NetworkUtil2.isNetworkConnected()) {
            mMainView?.getHwToast()?.showShortRes(R.string.pic_translate_warning_server_response_error)
        } else {
            Logger.logDebug(TAG, "arTranslate invalid")
        }
    }

    /**
     * An enabled cut mode takes precedence and shows its own failed-connection text without a
     * report; otherwise the key-error toast and report need active AR translate and a connection.
     */
    private fun showArTranslateKeyError() {
        if (HwCloudCutUtil.isCutModeEnabled(8)) {
            this.setZoomLevel(HwCloudCutUtil.getFailedConnectResId())
        } else if (modePresenter is ArTranslatePresenter && NetworkUtil2.isNetworkConnected()) {
            mMainView?.getHwToast()?.showShortRes(R.string.toast_translate_get_key_error)
            reportTranslateKeyError()
        } else {
            Logger.logDebug(TAG, "arTranslate invalid")
        }
    }

    private fun startTranslateSecAnimation() {
        if (mMainView != null && modePresenter is ArTranslatePresenter
            && mMainView != null
        ) {
            mMainView!!.startTranslateSecAnimation()
        }
    }

    private fun hideFunctionTips() {
        topLibPresenter.refreshTips(false)
    }

    /**
     * Normal and text controllers share the same classify view.
     */
    private fun initNormalAndTextModes() {
        mNormalView?.setModeListener(this@MainPresenterImpl)
        attachNormalView(modePresenters[MODE_NORMAL])
        attachNormalView(modePresenters[MODE_TEXT])
    }

    /**
     * Wires the new view and the calorie controller to each other; when the controller lacks those
     * interfaces, the view has no presenter.
     */
    private fun initCalorieView() {
        mCalorieView = CalorieViewImpl()
        val calorieBasePresenter = createMode(MODE_CALORIE)
        if (calorieBasePresenter is CalorieViewDelegate) {
            mCalorieView?.setPresenter(calorieBasePresenter as CalorieViewDelegate)
        }
        mCalorieView?.setCalorieData(this)
        val presenter = modePresenters[MODE_CALORIE]
        if (presenter is CaloriePresenter) {
            mCalorieView?.let {
                presenter.setCalorieView(it)
            }
        }
    }

    /**
     * Camera start and release messages are reposted on the bus, where handleRxBusMessage ends the
     * activity on its failure strings; nothing is registered while mCameraApi is null.
     */
    private fun initCameraApi() {
        Logger.logBegin(TAG, "initCameraApi")
        mCameraApi?.setCameraStartPreviewCallback(object : StartPreviewListener {
            override fun onPreviewMessage(startMessage: String) {
                Logger.logInfo(TAG, "onCameraStartPreview startMessage \uff1a$startMessage")
                mRxBus?.post(startMessage)
            }
        })
        mCameraApi?.setCameraReleaseCallback(object : CameraReleaseCallback {
            override fun onCameraReleased(releaseMessage: String) {
                Logger.logInfo(TAG, "onCameraRelease releaseMessage \uff1a$releaseMessage")
                mRxBus?.post(releaseMessage)
            }
        })
        Logger.logEnd(TAG, "initCameraApi")
    }

    /**
     * A swipe asks the bottom bar to change tab, which feeds back into onTabSelected, and a double
     * tap reaches the active controller only if it implements DoubleTabZoom.
     */
    private fun initGestureDetectors() {
        tapHandler = GestureListenerImpl(0, bottomBarApi.getTabSize())
        gestureDetector = GestureDetector(tapHandler)
        tapHandler?.let {
            it.setModeChangeListener { targetIndex ->
                bottomBarApi.changeTab(targetIndex, 0, true)
            }
        }
        tapHandler?.let {
            it.setDoubleTapListener {
                (modePresenter as? DoubleTabZoom)?.onScanEvent()
            }
        }
        scaleDetector = ScaleGestureDetector(BaseAppUtil.getAppContext(), ScaleListener())
    }

    /**
     * A null view only logs. The download dialog is passed on only when the main view provides a
     * non-null one.
     */
    private fun initNormalFragment(normalView: NormalView?) {
        if (normalView == null) {
            Logger.logError(TAG, "initNormalFragment normal view is null")
            return
        }
        mNormalView = normalView
        val normalPresenter = createMode(MODE_NORMAL)
        if (normalPresenter is NormalPresenter) {
            mNormalView?.setPresenter(normalPresenter)
        }
        (mMainView as? DialogView)?.takeIf { it.downloadDialog != null }?.run {
            mNormalView?.setCallback(this.downloadDialog)
        }
    }

    /**
     * True only for a fast-engine mode on a low quick-app version while the download dialog flag
     * is clear.
     */
    private fun isNeedUpdateFastView(currentModeName: String?): Boolean {
        Logger.logInfo(TAG, "isNeedUpdateFastView mIsFastSdkDownLoadDialogShow: $fastSdkDialogShowing")
        return isDependedOnFastEngine(currentModeName) && QuickAppVersionUtil.isLowQuickAppVersion(BaseAppUtil.getAppContext()) && !fastSdkDialogShowing
    }

    /**
     * True only for two different non-empty names: normal to text is true, while empty to normal
     * and normal to empty are false.
     */
    private fun isModeChanging(oldModeName: String?, currentModeName: String?): Boolean {
        return EMPTY_MODE != oldModeName && EMPTY_MODE != currentModeName && oldModeName != null && !TextUtils.equals(
            oldModeName,
            currentModeName
        )
    }

    /**
     * When Switches.alwaysTrue() returns true, both normal and calorie count; otherwise only
     * calorie does.
     */
    private fun isDependedOnFastEngine(modeName: String?): Boolean {
        val isFastEngineIndex: Boolean =
            if (Switches.alwaysTrue()) (TextUtils.equals(modeName, MODE_NORMAL)
                    || TextUtils.equals(modeName, MODE_CALORIE))
            else TextUtils.equals(
                modeName,
                MODE_CALORIE
            )
        Logger.logInfo(TAG, "isDependedOnFastEngine: $isFastEngineIndex")
        return isFastEngineIndex
    }

    /**
     * Reached from BLUR_ANIMATION_END_EVENT after an animated switch. It offers the update dialog
     * for the target mode when needed, pauses the mode while the download dialog is shown, and
     * otherwise resumes unless the device is offline and the mode needs a connection.
     */
    private fun onSwitchModeAnimationEnd() {
        Logger.logInfo(TAG, "onSwitchModeAnimationEnd, start scan")
        if (isNeedUpdateFastView(targetMode)) {
            if (modePresenter.getCommonModeInfo() == null) {
                Logger.logInfo(TAG, "mModePresenter or modeBasicLog.info is null.")
                return
            }
            if (TextUtils.equals(
                    targetMode,
                    modePresenter.getCommonModeInfo()?.getModeName()
                )
            ) {
                Logger.logInfo(TAG, "showUpdateFastEngineDialog")
                mMainView?.showUpdateFastEngineDialog()
            }
        } else if (isFastEngineDialogShowing()) {
            stopMode()
        } else {
            if (!NetworkUtil2.isNetworkConnected() && modePresenter.isConnectionNeeded()) {
                if (modePresenter.isNeedShowTopTip()) {
                    showTopTipOnly()
                }
            } else {
                modePresenter.resume()
            }
        }
    }

    /**
     * Matches exact strings, so senders must use these spellings as they stand; unmatched messages
     * are only logged.
     */
    private fun handleRxBusMessage(msg: String) {
        when (msg) {
            "RELEASE_CAMERA_FALIED" -> finishActivity()
            "CAMERA_EXCEPTION_RECEIVED" -> finishActivity()
            "OEPN_CAMERA_FALIED" -> finishActivity()
            "BLUR_ANIMATION_END_EVENT" -> {
                Logger.logInfo(TAG, "BLUR_ANIMATION_END_EVENT")
                onSwitchModeAnimationEnd()
            }
            "TRANSLATE_SCREEN_ON" -> {
                activity?.onUserInteraction()
            }
            "AR_TRANSLATE_ERROR_RESULT" -> {
                Logger.logInfo(TAG, "AR_TRANSLATE_ERROR_RESULT")
                showArTranslateError()
            }
            "AR_TRANSLATE_KEY_ERROR_EVENT" -> {
                Logger.logInfo(TAG, "AR_TRANSLATE_KEY_ERROR_EVENT")
                showArTranslateKeyError()
            }
            "TRANSLATE_SEC_ANIMATION_START_EVENT" -> {
                Logger.logInfo(TAG, "TRANSLATE_SEC_ANIMATION_START_EVENT")
                startTranslateSecAnimation()
            }
            "FUNCTION_MODE_HIDE_TIPS" -> hideFunctionTips()
            "FUNCTION_MODE_SHOW_TIPS" -> showTopTipOnly()
            else -> Logger.logDebug(TAG, "other msg: $msg")
        }
    }

    private fun refreshModeMenuAndState() {
        showDisclaimer()
        topLibPresenter.dismissShareSaveTip(3)
        topLibPresenter.setMode(currentModeName)
    }

    /**
     * Leaving normal or QR code mode posts SEND_EXTRA_RESULT.
     */
    private fun notifyModeChanged(oldModeName: String?) {
        if (oldModeName == MODE_NORMAL || oldModeName == MODE_QR_CODE) {
            mRxBus?.post("SEND_EXTRA_RESULT")
        }
    }

    /**
     * On a preset device the report adds a reason field and goes through reportEventWithJson;
     * otherwise it goes through reportCommonWithJson. A JSONException is only logged and nothing
     * is reported.
     */
    private fun reportTranslateKeyError() {
        val jsonObject = JSONObject()
        if (DeviceConfig.isOptbPreset()) {
            try {
                jsonObject.put("scanMode", "ar_translator")
                jsonObject.put(
                    "text",
                    BaseAppUtil.getAppContext().resources.getString(R.string.toast_translate_get_key_error)
                )
                jsonObject.put("reason", "database")
                BasicReporter.reportEventWithJson(
                    BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.TIP_SHOW.code, jsonObject
                )
            } catch (exception: JSONException) {
                Logger.logInfo(TAG, "reportTips JSONException")
            }
        } else {
            try {
                jsonObject.put("scanMode", "ar_translator")
                jsonObject.put(
                    "text",
                    BaseAppUtil.getAppContext().resources.getString(R.string.toast_translate_get_key_error)
                )
                BasicReporter.reportCommonWithJson(
                    BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.TIP_SHOW.code, jsonObject
                )
            } catch (exception: JSONException) {
                Logger.logInfo(TAG, "reportTips JSONException")
            }
        }
    }

    /**
     * Looks for the dialog by tag; it is false until setFragmentManager has run.
     */
    fun isFastEngineDialogShowing(): Boolean {
        return fragmentManager?.findFragmentByTag("FastEngineDownloadDialog") != null
    }

    /**
     * Empty or null names are dropped. Because the pair is stored in fields, a later call
     * overwrites it, and without a handler nothing is sent.
     */
    private fun sendModeChangeMessage(oldModeName: String?, newModeName: String?, delayMillis: Int) {
        Logger.logDebug(
            TAG,
            "sendMsgForChangeMode. oldMode:$oldModeName. newMode:$newModeName. delayTime:$delayMillis")
        if (oldModeName.isNullOrEmpty() || newModeName.isNullOrEmpty()) {
            return
        }
        if (mMainHandler != null) {
            oldMode = oldModeName
            newMode = newModeName
            mMainHandler?.sendEmptyMessageDelayed(MSG_BEGIN_SWITCH_MODE, delayMillis.toLong())
        }
    }

    /**
     * Any queued switch is cancelled first. Example: swiping normal→text→calorie within 250 ms
     * leaves one message for normal→calorie, because currentModeName has not changed between the
     * calls.
     */
    fun changeModeNowOrLater(oldModeName: String?, currentModeName: String) {
        Logger.logInfo(TAG, "changeModeNowOrLater:$oldModeName -> $currentModeName")
        mMainHandler?.removeCallbacksAndMessages(null)
        if (modeChangePending) {
            modeChangePending = false
            changeMode(oldModeName, currentModeName)
        } else {
            sendModeChangeMessage(oldModeName, currentModeName, SWITCH_MODE_DELAY)
        }
    }

    fun hasPendingModeChange(): Boolean {
        return mMainHandler != null && mMainHandler!!.hasMessages(MSG_BEGIN_SWITCH_MODE)
    }

    /**
     * Entering a real mode clears the reporter's trigger flags and resets zoom to 1; entering
     * empty keeps them.
     */
    private fun resetCameraSettings(modeName: String) {
        if (!TextUtils.equals(modeName, EMPTY_MODE)) {
            BasicReporter.autoTrigger = false
            BasicReporter.manualTrigger = false
            BasicReporter.zoomScale = 1f
        }
    }

    private fun attachNormalView(modePresenter: ModeController?) {
        if (modePresenter is BaseObjectAndTextPresenter) {
            modePresenter.setClassifyView(mNormalView)
        }
    }

    fun isScaleInProgress(): Boolean {
        return scaleInProgress
    }

    /**
     * A named mode shows the scan frame, and a null name hides it.
     */
    private fun updateScanFrameForMode(currentModeName: String?) {
        if (currentModeName != null) {
            Logger.logInfo(TAG, "changeMode: set scanFrameLayout as visible.")
            setScanFrameVisibility(View.VISIBLE)
        } else {
            Logger.logInfo(TAG, "changeMode: set scanFrameLayout as gone.")
            setScanFrameVisibility(View.GONE)
        }
    }

    /**
     * True only if every controller is non-null and reports its surface destroyed; the first null
     * or live surface returns false.
     */
    override fun isDialogShowing(): Boolean {
        modePresenters.values.forEach { presenter ->
            if (presenter == null || !presenter.isSurfaceDestroyed()) {
                return false
            }
        }
        return true
    }

    /**
     * releaseCamera must come first, because stopCapture's initModePresenters resolves the scan
     * callback from the scope it sets.
     */
    override fun initModes() {
        releaseCamera()
        stopCapture()
    }

    override fun initViews() = resetZoom()

    override fun prepareShow() = showTextureView()

    override fun refreshModes() = showDisclaimer()

    override fun onAllAgreed() = onDisclaimerConfirmed()

    /**
     * Only calorie mode starts when the Kirin connection arrives.
     */
    override fun onKirinConnected() {
        Logger.logInfo(TAG, "onKirinConnected: $currentModeName")
        if (MODE_CALORIE == currentModeName) {
            start()
        }
    }

    override fun onCameraPermissionGranted() {
        Logger.logInfo(TAG, "onCameraPermissionGranted")
        start()
    }

    override fun setDefaultMode(modeName: String?) {
        modeName?.let { bottomBarApi.selectMode(it, false) }
    }

    /**
     * Setting this makes the next tab selection switch at once.
     */
    override fun updateShowState(isShow: Boolean) {
        modeChangePending = isShow
    }

    override fun onNetworkConnectChanged(haveChanged: Boolean) = setFlashEnabled(haveChanged)

    override fun setCaptureEnabled(enabled: Boolean) = bottomBarApi.setChildTabClickable(enabled)

    /**
     * The flag is passed through unchanged, so processing set to true makes the tabs clickable.
     */
    override fun setProcessing(processing: Boolean) = setCaptureEnabled(processing)

    override fun switchToMode(modelName: String) = bottomBarApi.selectMode(modelName, false)

    /**
     * Camera lock is tracked with the fast-SDK dialog flag, which suppresses the update dialog.
     */
    override fun setCameraLocked(locked: Boolean) = setFastSdkDialogShow(locked)

    override fun stopPreview() {
        mCameraApi?.pause()
    }

    override fun setSwitching(isSwitching: Boolean) {
        mMainView?.setChangeModeAvailable(!isSwitching)
    }

    override fun showModeTip(modeTip: String) = showTopTip(modeTip)

    override fun setExtraParams(params: Map<String, String>) = updateModeParams(params)

    /**
     * Counts as showing if either the map flag is set or the download dialog fragment is attached.
     */
    override fun getIsDialogShow(): Boolean = mapDialogShowing || isFastEngineDialogShowing()

    override fun isSupportedByDefault(): Boolean = modePresenter.isSupportGestureZoom()

    override fun getIsMapDialogShow(): Boolean = mapDialogShowing

    override fun setOrientation(degree: Int) = onOrientationChanged(degree)

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) = onSurfaceTextureAvailable(surfaceTexture)

    override fun pauseCapture() = stopMode()

    override fun setPreviewPaused(paused: Boolean) {
        if (paused) {
            mCameraApi?.pause()
        } else {
            mCameraApi?.resumePreview()
        }
    }

    override fun onCameraReady() = start()

    override fun getModeController(modeName: String): ModeController = createMode(modeName)

    override fun getModeConfig(modeName: String): ModeController = createMode(modeName)

    override fun showToast(resId: Int) = setZoomLevel(resId)

    override fun addFragment(tag: String, fragment: Fragment?) = showBottomFragment(tag, fragment)

    override fun removeFragment(tag: String, fragment: Fragment?) = showModeFragment(tag, fragment)

    /**
     * Same names only re-enable the tabs. Otherwise the fields change first, because later steps
     * read currentModeName, and the controller swap happens before updateModeUi because
     * showModeName resumes the new active controller.
     */
    private fun changeMode(oldModeName: String?, currentModeName: String) {
        Logger.logInfo(TAG, "changeMode from $oldModeName to $currentModeName")
        if (oldModeName == currentModeName) {
            bottomBarApi.setChildTabClickable(true)
            return
        }
        // The stored old name comes from the field, not from the parameter, which callers may pass
        // differently.
        this.oldModeName = this.currentModeName
        this.currentModeName = currentModeName
        ModeNameManager.setCurrentModeName(this.currentModeName)
        mMainView?.updateModeName(this.oldModeName, this.currentModeName)
        // Requires a ScannerActivity, since the cast throws for any other activity.
        refreshScannerFragment(currentModeName)
        flashLightHelper?.reset()
        notifyModeChanged(oldModeName)
        // Entering a real mode hides top tips and resets the scan callback.
        if (currentModeName != EMPTY_MODE) {
            setTopTipVisible(false)
            mScanViewCallback?.onReset()
        }
        if (currentModeName == MODE_AR_TRANSLATE) {
            setTopTipVisible(false)
        }
        // Clears the flag that onScaleBegin sets, so a switch never keeps a pinch state.
        mScanViewCallback?.setFlag(false)
        resetCameraSettings(currentModeName)
        updateSpeechEngine(currentModeName)
        mMainView?.handleTranslateMode(currentModeName)
        updateCameraPreview(oldModeName, currentModeName)
        updateTts(oldModeName, currentModeName)
        restartCameraIfCalorie(oldModeName, currentModeName)
        updateModePresenterWhenChangeMode(currentModeName)
        refreshModeMenuAndState()
        // Flash is enabled again after the reset above.
        onStopMode()
        updateModeUi(oldModeName, currentModeName)
        if (currentModeName != EMPTY_MODE) {
            showNewcomerGuide()
            showNewGuideEntranceView()
        }
    }

    /**
     * A real switch blurs the preview and animates, and the controller resumes later through
     * BLUR_ANIMATION_END_EVENT. Otherwise the UI is updated at once, the blur is cleared when
     * coming from empty, and the controller resumes here. Both paths reapply the transform and
     * update the scan frame.
     */
    private fun updateModeUi(oldModeName: String?, currentModeName: String) {
        if (isModeChanging(oldModeName, currentModeName)) {
            updatePreviewBlur(currentModeName)
            oldModeName?.let {
                mMainView?.startSwitchModeAnimation(oldModeName, currentModeName)
            }
        } else {
            val commonModeInfo = createMode(currentModeName).getCommonModeInfo()
            commonModeInfo?.let {
                mMainView?.updateUi(commonModeInfo)
                bottomBarApi.setChildTabClickable(true)
            }
            if (EMPTY_MODE == oldModeName) {
                mRxBus?.post("CLEAR_PREVIEW_BLUR")
            }
            showModeName(currentModeName)
        }
        resumeCapture()
        updateScanFrameForMode(currentModeName)
    }

    private fun updatePreviewBlur(currentModeName: String) {
        if (currentModeName == MODE_AR_TRANSLATE) {
            mRxBus?.post("KEEP_PREVIEW_BLUR")
        } else {
            mRxBus?.post("CLEAR_PREVIEW_BLUR")
        }
    }

    /**
     * Tablet only: the TTS title cache resets between two real modes, and speech stops when
     * leaving normal or calorie.
     */
    private fun updateTts(oldModeName: String?, currentModeName: String) {
        if (BaseAppUtil.isPadMode()) {
            if (!TextUtils.equals(EMPTY_MODE, oldModeName) && !TextUtils.equals(EMPTY_MODE, currentModeName)) {
                TtsEngineWords.resetTitleCache()
            }
            if (oldModeName == MODE_NORMAL || oldModeName == MODE_CALORIE) {
                get<TtsEngine>().stopUnlessCardClicked()
            }
        }
    }

    /**
     * Leaving calorie for another real, non-AR-translate mode restarts the camera preview.
     */
    private fun restartCameraIfCalorie(oldModeName: String?, currentModeName: String) {
        if (MODE_CALORIE == oldModeName && (EMPTY_MODE
                    != currentModeName) && (MODE_AR_TRANSLATE != currentModeName)
        ) {
            Logger.logInfo(TAG, "restart preview from calorie")
            mCameraApi?.startPreview()
        }
    }

    /**
     * Only coming from empty into a non-AR-translate mode restores the default preview size, and
     * only when the size differs.
     */
    private fun updateCameraPreview(oldModeName: String?, currentModeName: String) {
        if (MODE_AR_TRANSLATE == currentModeName) {
            return
        }
        if (EMPTY_MODE == oldModeName) {
            val expectedSize = CameraPreviewSizes.DEFAULT_SIZE
            val currentSize = CameraPreviewSizes.previewSize
            if (expectedSize != currentSize) {
                Logger.logInfo(TAG, "currentSize not equals expect default, change")
                mCameraApi?.setPreviewSize(expectedSize)
            }
        } else {
            Logger.logDebug(TAG, "updateCameraPreview pass")
        }
    }

    /**
     * The name must map to a non-null controller, or the `!!` throws. Example: normal→empty→text
     * gives normal a second onLeaveMode(true) at the empty→text step, because the default
     * controller is active and normal differs from text; empty→normal skips it.
     */
    private fun updateModePresenterWhenChangeMode(currentModeName: String) {
        Logger.logInfo(TAG, "updateModePresenterWhenChangeMode:$currentModeName")
        val currentPresenter = modePresenters[currentModeName]
        modePresenter.pause()
        modePresenter.onLeaveMode(EMPTY_MODE != currentModeName)
        if (modePresenter is DefaultModeController && previousPresenter != null
            && currentPresenter !== previousPresenter
        ) {
            previousPresenter?.onLeaveMode(true)
        }
        previousPresenter = modePresenter
        modePresenter = currentPresenter!!
        modePresenter.onArrivedInMode(EMPTY_MODE != currentModeName)
        // Scheduled on the main-thread scheduler, so the offline prompt and the update dialog come
        // after changeMode has finished.
        Flowable.just(TAG).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!NetworkUtil2.isNetworkConnected() && null != currentPresenter
                    && currentPresenter.isConnectionNeeded()
                ) {
                    startPreview()
                    if (isNeedUpdateFastView(currentModeName)) {
                        mMainView?.showUpdateFastEngineDialog()
                    }
                }
            }
    }

    /**
     * AR translate enters the preview translation scene, other real modes exit it, and empty
     * leaves it as it is.
     */
    private fun updateSpeechEngine(currentModeName: String) {
        val speechEngine = get<MultiScreenTranslateStateScene>()
        if (currentModeName == MODE_AR_TRANSLATE) {
            speechEngine.enterArPreviewTrans()
        } else if (currentModeName != EMPTY_MODE) {
            speechEngine.exitFromTransMode()
        }
    }

    private fun refreshScannerFragment(modeName: String) {
        (activity as ScannerActivity).refreshModeFragment(modeName)
    }

    /**
     * Finishes the activity unless it is already destroyed; a null activity does nothing.
     */
    private fun finishActivity() {
        if (activity == null || !activity.isDestroyed) {
            activity?.finish()
        }
    }

    private fun showTopTipOnly() {
        topLibPresenter.refreshTips(true)
    }

    /**
     * Returning false from onScale lets ScaleGestureDetector keep accumulating from the last
     * handled span, so the callback decides when a step counts.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Pinch spans at begin and end, recorded for the log.
         */
        private var mSpanBegin = 0f
        private var mSpanEnd = 0f
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (modePresenter is MainRefreshListener) {
                (modePresenter as MainRefreshListener).refresh()
            }
            if (modePresenter.isSupportGestureZoom() && mScanViewCallback != null) {
                val handleScale = mScanViewCallback!!.onScale(detector.currentSpan)
                if (handleScale) {
                    return true
                }
            }
            return false
        }

        /**
         * Marks the pinch as in progress so handleTouchEvent stops its own span zoom, sets the
         * callback flag that changeMode clears, and marks the zoom as manual for reporting.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            mSpanBegin = detector.currentSpan
            Logger.logInfo(TAG, "SpanBegin: $mSpanBegin")
            scaleInProgress = true
            mScanViewCallback?.setFlag(true)
            BasicReporter.manualTrigger = true
            return super.onScaleBegin(detector)
        }

        /**
         * Reports the finger zoom with the reporter's current label and ModeNameManager's mode
         * name.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            mSpanEnd = detector.currentSpan
            Logger.logInfo(TAG, "SpanEnd: $mSpanEnd")
            scaleInProgress = false
            Logger.logInfo(TAG, "Scale step")
            resultHelper.reportQrCodeZoom(
                BasicReporter.zoomLabel,
                "finger_zoom",
                ModeNameManager.getCurrentModeName()
            )
            super.onScaleEnd(detector)
        }
    }

    companion object {
        private const val TAG = "MainPresenterImpl"

        /**
         * Span in pixels at or below which handleTouchEvent leaves zoom to the detector.
         */
        private const val SCALE_MIN = 100f

        /**
         * Mode name used when no mode is active, for example after hide.
         */
        private const val EMPTY_MODE = "empty"

        private const val MODE_NORMAL = "normal"

        private const val MODE_TEXT = "text"

        private const val MODE_CALORIE = "calorie"

        private const val MODE_QR_CODE = "qr_code"

        private const val MODE_AR_TRANSLATE = "ar_translator"

        private const val MSG_BEGIN_SWITCH_MODE = 1

        /**
         * Milliseconds before a queued tab switch runs; RETRY_DELAY is the milliseconds between
         * retries while a switch must wait.
         */
        private const val SWITCH_MODE_DELAY = 250

        private const val RETRY_DELAY = 50L

        // Raw action value of a second finger touching down
        private const val ACTION_SECOND_POINTER_DOWN = 261
    }

    /**
     * Handles only switch messages. It waits while the view is animating, or when leaving calorie
     * while KirinCalorieManager is still waiting for a preview, and retries every RETRY_DELAY with
     * no limit. A missing main view switches at once.
     */
    @SuppressLint("HandlerLeak")
    private inner class MainHandler(activity: Activity) : WeakActivityHandler<Activity>(activity) {
        override fun handleActivityMessage(msg: Message?, t: Activity?) {
            if (msg?.what == MSG_BEGIN_SWITCH_MODE) {
                Logger.logDebug(TAG, "handleMessage BEGIN_SWITCH_MODE")
                if (mMainView == null || !mMainView!!.isSwitchModeAnimating()) {
                    Logger.logDebug(TAG, "handleMessage change mode")
                    if (MODE_CALORIE == oldMode && KirinCalorieManager.getInstance()
                            .isWaitingForPreview()
                    ) {
                        Logger.logInfo(TAG, "calorie stopPreview then wait haisi startPreview")
                        scheduleRetry()
                    } else {
                        changeMode(oldMode, newMode)
                    }
                } else {
                    Logger.logDebug(TAG, "handleMessage late some time")
                    scheduleRetry()
                }
            }
        }

        /**
         * Clears the queue before re-posting, so only one retry is ever pending.
         */
        private fun scheduleRetry() {
            if (mMainHandler != null) {
                mMainHandler?.removeCallbacksAndMessages(null)
                mMainHandler?.sendEmptyMessageDelayed(
                    MSG_BEGIN_SWITCH_MODE,
                    RETRY_DELAY
                )
            }
        }
    }
}
