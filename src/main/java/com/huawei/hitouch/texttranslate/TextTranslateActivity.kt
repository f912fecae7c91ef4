/*
 * Hosts a text-translation panel in an edge-to-edge activity: onCreate rejects oversized intents,
 * inflates the layout and, when isAllowedToInit permits, attaches the drawer view to its presenter
 * and starts translating selectText. The drawer presenter, drawer view, activity monitor and
 * big-data reporter are resolved from a Koin scope created per instance, which doDestroy closes.
 * Later lifecycle callbacks forward to the drawer view, content view and presenter only if init
 * ran. doDestroy runs once, from onPause while finishing or from onDestroy. A global layout
 * listener tracks navigation bar visibility and resizes a placeholder view to match.
 */
package com.huawei.hitouch.texttranslate

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.reporter.HitouchLaunchAndExitReporter
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchIntentExtraUtil
import com.huawei.hitouch.sheetuikit.KoinActivity
import com.huawei.hitouch.texttranslate.helper.ActivityWindowModeHelper
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.sheetuikit.TextTranslatePresenter
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor
import com.huawei.scanner.hitouch.HitouchExitReporter
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.tts.TtsEngine
import com.huawei.secure.android.common.intent.IntentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

open class TextTranslateActivity : FragmentActivity(), ActivityChangeMonitor.ActivityChangeListener, KoinActivity, KoinComponent {

    /**
     * The random UUID id keeps two live instances from sharing scoped objects; this initializer
     * must stay above activityChangeMonitor, because property initializers run in declaration
     * order.
     */
    private val scope = getKoin().createScope(UUID.randomUUID().toString(), named(TAG))

    private var activityCreateTime: Long = 0
    /**
     * Resolved eagerly at construction, but started only in initKoinScope and stopped only in
     * doDestroy when init ran.
     */
    private val activityChangeMonitor: ActivityChangeMonitor = scope.get()
    /**
     * Guards removal because rootLayout is lateinit and is never assigned if init did not run.
     */
    internal var isAddedGlobalLayoutListener = false
    /**
     * Last seen bar state; it starts false, so the first layout pass with a visible bar triggers a
     * placeholder resize.
     */
    private var isNavigationBarShow = false
    private lateinit var rootLayout: View
    /**
     * This class never writes it, so it stays empty unless a subclass sets it before init, for
     * example from getExtraProcessText.
     */
    protected var selectText: String = ""
    /**
     * Both are resolved lazily with the activity as parameter; the view is first touched by
     * setBlurSheet in onCreate, after setContentView.
     */
    private val textTranslateDrawerPresenter: TextTranslateDrawerPresenter by lazy { scope.get { parametersOf(this@TextTranslateActivity) } }
    internal val textTranslateDrawerView: TextTranslateDrawerView by lazy { scope.get { parametersOf(this@TextTranslateActivity) } }
    private val ttsEngine: TtsEngine by inject()
    /**
     * Makes doDestroy run once even though it can be reached from both onPause and onDestroy.
     */
    private var isActivityDestroyed = false
    /**
     * Captured once in onCreate from the overridable isAllowedToInit(); every later callback reads
     * this field instead of calling the method again.
     */
    private var isAllowedToInit = false

    private val hitouchLaunchAndExitReporter: HitouchLaunchAndExitReporter by lazy { get<HitouchLaunchAndExitReporter>() }
    private val tabLaunchHitouchReporter: HitouchExitReporter? by inject<HitouchExitReporter>()

    /**
     * Runs on every layout pass, but resizes only when visibility flips; setting layoutParams
     * causes another pass, and the comparison stops that pass from resizing again.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val navigationBarShow = ScreenUtil.isNavigationBarShown()
        if (isNavigationBarShow != navigationBarShow) {
            Logger.logInfo(TAG, "onGlobalLayout isNavigationBarShow: $navigationBarShow")
            isNavigationBarShow = navigationBarShow
            setNavigationBarPlaceHolderHeight()
        }
    }

    override val koinScope: Scope
        get() = scope

    /**
     * Reading this forces creation of the drawer view; lazy also caches a null result, so a null
     * first read stays null for the activity's life.
     */
    private val textTranslateView: TextTranslateContract.View? by lazy {
        textTranslateDrawerView.getDrawerContentView()
    }

    /**
     * Any presenter that is not a TextTranslatePresenter yields null, which turns every presenter
     * call below into a no-op.
     */
    private val textTranslatePresenter: TextTranslatePresenter? by lazy {
        textTranslateView?.getPresenter() as? TextTranslatePresenter
    }

    /**
     * getOrNull yields null when the scope has no such definition, and every reporting call is
     * then skipped.
     */
    private val textTranslateBigDataReporter: TextTranslateBigDataReporter? by lazy { scope.getOrNull<TextTranslateBigDataReporter>() }

    /**
     * TextUtils.isEmpty treats both null and a zero-length extra as invalid, so either case
     * returns an empty string; the result is only returned and never stored in the field.
     */
    protected fun getExtraProcessText(): String {
        var selectText = ""
        val textCharSequence = HiTouchIntentExtraUtil.getCharSequenceExtra(intent, Intent.EXTRA_PROCESS_TEXT)
        if (!TextUtils.isEmpty(textCharSequence)) {
            Logger.logInfo(TAG, "getExtraProcessText from sequence")
            selectText = textCharSequence.toString()
        } else {
            Logger.logInfo(TAG, "getExtraProcessText invalid")
        }
        return selectText
    }

    /**
     * rootLayout must be found before the listener and the background use it, and the drawer is
     * set up last in startTranslate.
     */
    fun init() {
        Logger.logInfo(TAG, "init")
        rootLayout = findViewById(R.id.text_translate_activity_root_view)
        addGlobalLayoutListener()
        initOrientation()
        setWindowAttribute()
        initBackground()
        initKoinScope()
        startTranslate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onCreate $this")
        super.onCreate(savedInstanceState)
        // Returning here skips the timestamp and the reporters; isAllowedToInit stays false, so a
        // later doDestroy only closes the scope.
        if (IntentUtils.hasIntentBomb(intent)) {
            Logger.logError(TAG, "intent has oom risk")
            if (!isFinishing) {
                finish()
            }
            return
        }

        // The platform requires requestWindowFeature before setContentView and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_text_translate)
        textTranslateDrawerView.setBlurSheet()
        isAllowedToInit = isAllowedToInit()
        if (isAllowedToInit) {
            init()
            // Launched in lifecycleScope on the IO dispatcher, so engine setup is cancelled if the
            // activity is destroyed first.
            initTtsEngine()
        }
        // doDestroy subtracts this from the current time for the exit report; created at 10000 ms
        // and destroyed at 13500 ms reports 3500.
        activityCreateTime = System.currentTimeMillis()
        textTranslateBigDataReporter?.setFromDivideCard(isFromDivideCard())
        textTranslateBigDataReporter?.reportTextTranslateFunctionTriggered(this)
    }

    /**
     * Subclass hook; returning false shows the bare layout without translation, and back presses
     * fall through to the default handling.
     */
    protected open fun isAllowedToInit() = true

    protected open fun isFromDivideCard() = false


    /**
     * Listener callbacks from ActivityChangeMonitor; they only log the changed package name.
     */
    override fun onResume(componentName: ComponentName) {
        Logger.logInfo(TAG, "ActivityChangeMonitor onResume: ${componentName.packageName}")
    }

    override fun onPause(componentName: ComponentName) {
        Logger.logInfo(TAG, "ActivityChangeMonitor onPause: ${componentName.packageName}")
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy $this")
        super.onDestroy()
        doDestroy()
    }

    /**
     * The scope is closed last and even when init never ran, so every object resolved from it is
     * released or reported on before that.
     */
    private fun doDestroy() {
        if (isActivityDestroyed) {
            return
        }
        Logger.logInfo(TAG, "doDestroy $this")
        isActivityDestroyed = true
        if (isAllowedToInit) {
            ttsEngine.release()
            textTranslatePresenter?.close()
            activityChangeMonitor.stopMonitor()
            removeGlobalLayoutListener()
            textTranslateBigDataReporter?.reportPanelClose()
            tabLaunchHitouchReporter?.reportExitHitouch(System.currentTimeMillis() - activityCreateTime)
        }
        Logger.logInfo(TAG, "close koin scope: ${scope.hashCode()}")
        scope.close()
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume $this")
        super.onResume()
        if (isAllowedToInit) {
            textTranslatePresenter?.clearSoundCache()
        }
    }

    /**
     * Leaving multi-window resizes the placeholder again, because getNavigationBarHeight returns 0
     * while in multi-window.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        Logger.logInfo(TAG, "onMultiWindowModeChanged isInMultiWindowMode: $isInMultiWindowMode")
        textTranslateView?.setMultiWindowStatus(isInMultiWindowMode)
        if (!isInMultiWindowMode && isAllowedToInit) {
            textTranslateView?.onMultiWindowModeToFullScreenMode()
            setNavigationBarPlaceHolderHeight()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.logInfo(TAG, "onConfigurationChanged")
        if (isAllowedToInit) {
            textTranslateDrawerView.adaptViewWhenScreenChange()
            textTranslateView?.adaptViewWhenScreenChange()
        }
        // Unlike the adaptation above, this check does not depend on isAllowedToInit.
        if (isInSplitWindowMode()) {
            textTranslatePresenter?.updateTranslateResultShow()
        }
    }

    override fun onBackPressed() {
        Logger.logInfo(TAG, "onBackPressed $this")
        if (isAllowedToInit) {
            // Closing goes through the drawer's own close path rather than finishing the activity
            // directly.
            textTranslateDrawerView.performClose()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause $this, isFinish: $isFinishing")
        super.onPause()
        if (isAllowedToInit) {
            textTranslatePresenter?.stopPlayingSound()
            textTranslateView?.finishAllMediaPlayAnimation()
        }
        // When finishing, cleanup runs here before onDestroy; the isActivityDestroyed flag keeps
        // the later call from repeating it.
        if (isFinishing) {
            doDestroy()
        }
    }

    protected open fun isNeedSetTransparent() = true

    private fun initTtsEngine(): Job {
        return lifecycleScope.launch(Dispatchers.IO) {
            if (!ttsEngine.isReady()) {
                ttsEngine.init()
            }
        }
    }

    /**
     * Tablets follow the sensor and user setting, and every other device is locked to portrait.
     */
    private fun initOrientation() {
        if (ScreenUtil.isTablet()) {
            Logger.logInfo(TAG, "pad set orientation unspecified")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            Logger.logInfo(TAG, "not pad set orientation portrait")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Drops the translucent bar flags and lets content draw behind the status and navigation bars
     * with a transparent navigation bar; the placeholder view then reserves the bar's height.
     */
    private fun setWindowAttribute() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = Color.TRANSPARENT
    }

    private fun initBackground() {
        if (isNeedSetTransparent()) {
            setBackgroundTransparent()
        }
    }

    /**
     * E-ink screens keep the layout's default background.
     */
    private fun setBackgroundTransparent() {
        if (ProductUtils.isEinkScreen()) {
            return
        }
        rootLayout.setBackgroundColor(resources.getColor(R.color.text_translate_transparent_background, null))
    }

    /**
     * The listener is set before startMonitor so that the first change notification reaches this
     * activity.
     */
    private fun initKoinScope() {
        activityChangeMonitor.activityChangeListener = this
        activityChangeMonitor.startMonitor()
        Logger.logInfo(TAG, "create koin scope: ${scope.hashCode()}")
    }

    // Window modes 100 and 101 are the split-screen modes.
    private fun isInSplitWindowMode(): Boolean {
        val windowMode = ActivityWindowModeHelper.getActivityWindowMode(this)
        return windowMode == 100 || windowMode == 101
    }

    /**
     * The drawer presenter is attached before the title and content are built, and
     * textTranslatePresenter is read only afterwards, since it comes from the drawer content.
     */
    private fun startTranslate() {
        textTranslateDrawerView.attachPresenter(textTranslateDrawerPresenter)
        textTranslateDrawerView.initDrawerTitle()
        textTranslateDrawerView.initDrawerContent()
        Logger.logInfo(TAG, "startTranslate: $textTranslatePresenter $textTranslateView")
        textTranslateBigDataReporter?.setTextTranslateRequestType("select")
        textTranslatePresenter?.startTranslate(selectText)
    }

    private fun addGlobalLayoutListener() {
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        isAddedGlobalLayoutListener = true
    }


    /**
     * After the first removal the flag is false, so repeat calls do nothing.
     */
    private fun removeGlobalLayoutListener() {
        if (isAddedGlobalLayoutListener) {
            rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            isAddedGlobalLayoutListener = false
        }
    }

    /**
     * Returns 0 in multi-window or when the bar is hidden; otherwise it returns the bar height
     * reported by ScreenUtil.
     */
    private fun getNavigationBarHeight(): Int {
        if (isInMultiWindowMode) return 0
        val navigationBarHeight = if (ScreenUtil.isNavigationBarShown()) {
            ScreenUtil.getNavigationBarHeight(this)
        } else {
            0
        }
        Logger.logInfo(TAG, "get navigation bar height is $navigationBarHeight")
        return navigationBarHeight
    }

    private fun setNavigationBarPlaceHolderHeight() {
        val navigationBarHeight = getNavigationBarHeight()
        val navigationBarPlaceHolder = findViewById<View>(R.id.navigationbar_place_holder)
        val params = navigationBarPlaceHolder.layoutParams
        params.height = navigationBarHeight
        navigationBarPlaceHolder.layoutParams = params
    }

    companion object {
        const val TAG = "TextTranslateActivity"

        private const val SHARE_PACKAGE_NAME = "com.huawei.android.internal.app"

        private const val SHARE_INSTANT_PACKAGE_NAME = "com.huawei.android.instantshare"
    }
}
