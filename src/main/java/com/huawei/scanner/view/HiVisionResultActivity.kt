/*
 * Shows a detection result sheet over a captured bitmap and runs detection on that bitmap in the
 * background. onCreate resizes the bitmap for the mask, hands a bitmap to HiVisionMainDetector on
 * a background coroutine, and builds the more button and menu. The detector stores its result in
 * OcrResultCapture and then sets isResultCaptured, which onActivityResult polls before it opens
 * the bottom sheet. shouldRecreate carries a colour mode change through recreate(), and
 * hasDestroyed makes teardown run once whether onPause or onDestroy reaches it first.
 */
package com.huawei.scanner.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.huawei.base.BitmapHolder
import com.huawei.base.log.Logger
import com.huawei.base.window.addWindowFlags
import com.huawei.base.window.clearWindowFlags
import com.huawei.base.window.exitFullscreen
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.sheetuikit.OcrResultCapture
import com.huawei.hitouch.sheetuikit.ShareSaveTipActivity
import com.huawei.hitouch.sheetuikit.SheetResultActivity
import com.huawei.hivisionsupport.privacy.PrivacyCrossBorderInterface
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.activity.NewInstanceListener
import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import com.huawei.scanner.basicmodule.receiver.ScreenOffListener
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.LaunchHelper
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.calorie.menu.MenuInitializer
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.imaging.toBitmapDrawable
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.permission.result.PermissionResultHandlerProvider
import com.huawei.scanner.detect.HiVisionMainDetector
import com.huawei.scanner.detect.PreloadResultHolder
import com.huawei.scanner.resulttip.ShareSaveTipHelper
import com.huawei.scanner.result2.ResultPanelHolder
import com.huawei.scanner.screenshot.ScreenshotRecHelper
import com.huawei.scanner.tts.TtsEngine
import com.huawei.scanner.translate.TranslateCacheClearer
import com.huawei.plugin.EventReporter
import app.accessibility.ClassNameDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class HiVisionResultActivity : SheetResultActivity(), ScreenOffListener, NewInstanceListener,
    ShareSaveTipActivity {
    /**
     * Guards doDestroy, which runs from onPause when finishing and again from onDestroy; the
     * second call returns early.
     */
    private var hasDestroyed = false

    /**
     * Written on a Dispatchers.Default coroutine and read on the main thread, so it is volatile.
     */
    @Volatile
    private var isResultCaptured = false

    /**
     * Set only by refreshUiWhenColorModeChange; while true, doDestroy keeps
     * detectorManager.preloadResult, and recreateIfNeeded clears it when it recreates.
     */
    private var shouldRecreate = false

    /**
     * Assigned in initView; showShareSaveTip before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var moreBtnLayout: View

    private val hiVisionTtsEngineImpl by inject<TtsEngine>()

    private val textTranslateSoundCache by inject<TranslateCacheClearer>()
    private val detectorManager by inject<PreloadResultHolder>()

    private val bitmapCapture by inject<BitmapCapture>()

    private val mainDetector by inject<HiVisionMainDetector>()

    private val ocrResultCapture by inject<OcrResultCapture>()

    private val sheetController by inject<MenuInitializer>()

    /**
     * Resolved with getOrNull when the instance is built, so it may be null; every use is
     * null-safe.
     */
    private val cropView: CropBounds? = koinScope.getOrNull()

    private val presenter by inject<DetectResultProjector>()

    private val arIntentHandler: ResultPanelHolder? = koinScope.getOrNull()

    private val shareSaveTipHelper by inject<ShareSaveTipHelper>()

    private val accessibilityDelegate by inject<ClassNameDelegate> { parametersOf(Button::class.java.name) }
    private val screenOffReceiver: ScreenOffReceiver? = koinScope.getOrNull()

    private val selectImageFromGallery by lazy {
        intent.getBooleanExtra("select_image_from_gallery", false)
    }

    private val imageFromHitouchScreenshot by lazy {
        intent.getBooleanExtra("image_from_hitouch_screenshot", false)
    }

    private val needTts by lazy {
        IntentExtraUtils.getBooleanExtra(intent, "key_is_need_tts", false)
    }

    override fun canWholeMaskMove(): Boolean {
        // The mask may move only for images not picked from the gallery, when the presenter
        // reports an unscaled image and the base class allows it.
        return !selectImageFromGallery && presenter.isUnscaled() && super.canWholeMaskMove()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch closes the share/save tip before normal dispatch.
        shareSaveTipHelper.hide()
        return super.dispatchTouchEvent(ev)
    }

    override fun isMaskNeedAddDarkLayer(): Boolean {
        return selectImageFromGallery || imageFromHitouchScreenshot
    }

    override fun isMaskNeedPresetBackgroundBitmap(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logInfo(TAG,
            "onActivityResult: requestCode=$requestCode resultCode=$resultCode isResultCaptured=$isResultCaptured")
        // Result code 3003 opens the sheet at once if detection has finished; otherwise a
        // main-thread coroutine waits for the result first.
        if (resultCode == 3003) {
            if (isResultCaptured) {
                openBottomSheet()
            } else {
                lifecycleScope.launch(Dispatchers.Main) { delayOpenBottomSheet() }
            }
        }
        recreateIfNeeded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arIntentHandler?.handleIntent(intent)
        EventReporter.getInstance().record("拉起面板", 1)
        // Sets the window background from the current bitmap before super.onCreate; a null bitmap
        // leaves the window background unchanged.
        setWindowBackground(getCurrentBitmap()?.toBitmapDrawable(this))
        Logger.logInfo(TAG, "onCreate begin $this")
        val observer: HiVisionResultActivityObserver by inject()
        lifecycle.addObserver(observer)
        // Clears any OCR result left in the shared capture so the flag-and-result pair starts
        // empty for this instance.
        clearOcrResult()
        super.onCreate(savedInstanceState)
        // Finishing returns before detection, the TTS setup, the view setup and receiver
        // registration run.
        if (com.huawei.secure.android.common.intent.IntentUtils.hasIntentBomb(intent)) {
            Logger.logError(TAG, "intent has oom risk")
            finish()
            return
        }
        EventReporter.getInstance().record("面板初始", 1)
        if (!LaunchHelper.isNotTaobaoLaunch(intent)) {
            Logger.logInfo(TAG, "Error Launch HiVisionResultActivity")
            finish()
            return
        }
        setMaskBackgroundTransparent()
        val bitmap = getCurrentBitmap()
        // The resized bitmap feeds only the mask background; detection later reads the bitmap from
        // BitmapUtil again.
        val modifiedBitmap = if (bitmap != null) presenter.resizeForDetect(bitmap) else null
        cropView?.apply {
            presenter.applyBounds(this)
        }
        if (modifiedBitmap != null) {
            resizeAndSetBackgroundBitmap(modifiedBitmap)
        }
        EventReporter.getInstance().record("处理图片", 1)
        val copyBitmap = getCurrentBitmap()?.let { BitmapUtil.getCopyBitmap(it) }
        // Detection starts only when BitmapUtil holds a bitmap; with none, isResultCaptured stays
        // false.
        copyBitmap?.let { executeDetector(it) }
        initTts()
        initView()
        sheetController.setupMenu(this)
        // Keyguard window flags are added only on devices where DeviceConfig.isOptbPreset is true;
        // onScreenOff clears them.
        if (isSupportKeyguardLaunch()) {
            addWindowFlags(this)
        }
        registerScreenOffReceiver()
        Logger.logInfo(TAG, "onCreate end $this")
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy begin $this, ${isFinishing}")
        doDestroy()
        super.onDestroy()
        // Result extras are dropped only after teardown, so doDestroy still sees the full intent.
        removeIntentExtraInfo()
        Logger.logInfo(TAG, "onDestroy end $this, ${isFinishing}")
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause begin $this")
        super.onPause()
        shareSaveTipHelper.hide()
        // In pad mode, set by initTts when TTS is requested, speech stops on pause unless a card
        // was clicked.
        if (BaseAppUtil.isPadMode()) {
            hiVisionTtsEngineImpl.stopUnlessCardClicked()
        }
        // When finishing, resources are released here; the later doDestroy in onDestroy is skipped
        // by hasDestroyed.
        if (isFinishing) {
            Logger.logInfo(TAG, "onPause isFinishing = $isFinishing")
            release()
            doDestroy()
        }
        Logger.logInfo(TAG, "onPause end $this")
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        Logger.logInfo(TAG, "onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The handler is picked by request code; with no provider in scope or no matching handler,
        // nothing else happens.
        val permissionResultHandler =
            koinScope.getOrNull<PermissionResultHandlerProvider>()?.selectHandler(requestCode)

        permissionResultHandler?.handleResult(this, permissions)
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume begin $this")
        super.onResume()
        // Applies a recreate that was requested but not yet carried out.
        recreateIfNeeded()
        lifecycleScope.launch(Dispatchers.Main) {
            // Resolved on every resume, so the cross-border page check repeats each time the
            // activity comes forward.
            val crossBorderInterface: PrivacyCrossBorderInterface = get()

            if (crossBorderInterface.isNeedCrossBorderPageShow()) {
                Logger.logInfo(TAG, "showCrossBorderPage")
                crossBorderInterface.showCrossBorderPage(this@HiVisionResultActivity, intent)
            }
        }
        Logger.logInfo(TAG, "onResume end $this")
    }

    override fun onScreenOff() {
        if (isSupportKeyguardLaunch()) {
            clearWindowFlags(this);
        }
    }

    override fun onStartNewInstance() {
        Logger.logInfo(TAG, "onStartNewInstance")
        release()
        // Closing the scope follows release(), which still uses the injected TTS and translate
        // cache objects.
        koinScope.close()
    }

    override fun refreshUiWhenColorModeChange(selectIndex: Int) {
        super.refreshUiWhenColorModeChange(selectIndex)
        Logger.logInfo(TAG, "refreshUiWhenColorModeChange selectIndex = $selectIndex")
        // Stores the mode name for the chosen tab, or an empty string without a handler, in the
        // intent that recreate() reuses.
        intent.putExtra(
            "key_ar_activity_start_mode",
            arIntentHandler?.getModeName2(selectIndex) ?: ""
        )
        // Marks the recreate so doDestroy keeps the preloaded result for the new instance.
        shouldRecreate = true
        recreate()
    }

    override fun showShareSaveTip() {
        shareSaveTipHelper.show(this, moreBtnLayout)
    }

    fun updateContent() {
        reloadSheetContent()
    }

    private fun clearOcrResult() = ocrResultCapture.setOcrResult(null)

    private suspend fun delayOpenBottomSheet() {
        val startTime = System.currentTimeMillis()
        waitForResultCapture()
        Logger.logInfo(TAG,
            "delayOpenBottomSheet openBottomSheet, wait time: ${System.currentTimeMillis() - startTime}")
        openBottomSheet()
    }

    private fun doDestroy() {
        Logger.logInfo(TAG, "doDestroy begin")
        if (hasDestroyed) {
            Logger.logInfo(TAG, "doDestroy hasDestroyed = $hasDestroyed")
            return
        }
        hasDestroyed = true
        unregisterScreenOffReceiver()
        if (!shouldRecreate) {
            // Only a teardown not caused by a colour mode recreate drops the preloaded result.
            detectorManager.preloadResult = null
        }
        // On flexible screens the current tab's mode is saved in the intent.
        putArActivityStartMode()
        exitFullscreen(this)
        ActivityContainer.getInstance().removeActivity(this)
        Logger.logInfo(TAG, "doDestroy end")
    }

    private fun executeDetector(detectBitmap: Bitmap) {
        Logger.logInfo(TAG, "executeDetector")
        // Resolves the lazy detector on the main thread before the coroutine moves to
        // Dispatchers.Default.
        val mainDetector = this.mainDetector
        Logger.logInfo(TAG, "executeDetector, hiVisionMainDetector=$mainDetector")
        lifecycleScope.launch(Dispatchers.Default) {
            val result = mainDetector.executeDetector(detectBitmap, intent)
            // The result is stored before the flag is set, so a reader that sees isResultCaptured
            // true also finds the result.
            ocrResultCapture.setOcrResult(result)
            isResultCaptured = true
        }
    }

    private fun getCurrentBitmap(): Bitmap? {
        return BitmapUtil.getBitmap()
    }

    private fun unregisterScreenOffReceiver() {
        if (isSupportKeyguardLaunch()) {
            screenOffReceiver?.unregisterScreenOffListener();
        }
    }

    private fun initTts() {
        Logger.logInfo(TAG, "initTts, isNeedTts is $needTts")
        if (needTts) {
            // Turns on the global pad mode flag, which onPause then checks.
            BaseAppUtil.setPadMode(true)
        }
    }

    private fun initView() {
        val moreBtnContainer = findViewById<RelativeLayout>(R.id.btn_more_container)
        // The container starts hidden unless the intent asks for the more button.
        if (ModeInfoIntentUtil.isShowMoreBtn(intent)) {
            moreBtnContainer.visibility = View.VISIBLE
        }
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns the root, so moreBtnLayout is moreBtnContainer
        // itself and btn_more is searched inside it.
        moreBtnLayout = inflater.inflate(R.layout.result_page_more_btn_layout, moreBtnContainer, true)
        initViewAccessibility(moreBtnLayout)
        // The end margin comes from the screen column margin for column 0.
        val columnMargin = ScreenUtil.getColumnMargin(0, BaseAppUtil.getAppContext())
        val btnMore = moreBtnLayout.findViewById<RelativeLayout>(R.id.btn_more)
        btnMore.visibility = View.VISIBLE
        BaseAppUtil.setRelativeMarginEnd(btnMore, columnMargin)
        btnMore.accessibilityDelegate = accessibilityDelegate
    }

    private fun initViewAccessibility(view: View) {
        NotchSupportUtil.applyNotchPadding(view)
    }

    private fun isSupportKeyguardLaunch(): Boolean {
        // The same condition decides keyguard flags, the screen-off listener and whether
        // resizeAndSetBackgroundBitmap also fills BitmapHolder.
        return DeviceConfig.isOptbPreset()
    }

    private fun recreateIfNeeded() {
        Logger.logInfo(TAG, "recreateActivity")
        if (shouldRecreate) {
            Logger.logInfo(TAG, "recreateActivity, shouldActivityRecreate=true")
            // Clearing the flag before recreate() keeps the onResume and onActivityResult calls
            // from recreating twice.
            shouldRecreate = false
            recreate()
        }
    }

    private fun registerScreenOffReceiver() {
        if(isSupportKeyguardLaunch()) {
            screenOffReceiver?.registerScreenOffListener(this);
        }
    }

    private fun release() {
        Logger.logInfo(TAG, "release()")
        // Runs when finishing from onPause and from onStartNewInstance, so it can run more than
        // once.
        releaseTts()
        textTranslateSoundCache.clearCache()
    }

    private fun releaseTts() {
        Logger.logInfo(TAG, "releaseTts")
        if (needTts) {
            Logger.logInfo(TAG, "release tts")
            ScreenshotRecHelper.release()
        }
    }

    private fun removeIntentExtraInfo() {
        Logger.logInfo(TAG, "removeIntentExtraInfo")
        intent.removeExtra("ar_normal_result")
        intent.removeExtra("ar_normal_result_id")
        intent.removeExtra("key_text_recognize_result")
    }

    private fun resizeAndSetBackgroundBitmap(detectBitmap: Bitmap) {
        Logger.logInfo(TAG, "resizeAndSetBackgroundBitmap")
        // The padded bitmap goes to BitmapCapture; if addBlackPadding returns null, both stores
        // are skipped.
        val paddedBitmap = BitmapUtil.addBlackPadding(detectBitmap)
        paddedBitmap?.let {
            bitmapCapture.setCapturedScreen(it)
        }
        if (DeviceConfig.isOptbPreset() && paddedBitmap != null) {
            val resultBitmapHandler: BitmapHolder by inject()
            resultBitmapHandler.primaryBitmap = paddedBitmap
        }
    }

    private fun putArActivityStartMode() {
        if (ScreenUtil.isFlexibleScreen()) {
            intent.putExtra(
                "key_ar_activity_start_mode",
                arIntentHandler?.getModeName2(tabSelectIndex) ?: ""
            )
        }
    }

    private fun setMaskBackgroundTransparent() {
        findViewById<View>(R.id.mask_content).setBackgroundColor(Color.TRANSPARENT)
    }

    private fun setWindowBackground(bgDrawable: Drawable?) {
        if (bgDrawable != null) {
            window.setBackgroundDrawable(bgDrawable)
        }
    }

    // Polls until the OCR result is captured, limited to 5 seconds overall.
    private suspend fun waitForResultCapture() {
        // If the flag never flips within 5000 ms, withTimeout throws TimeoutCancellationException,
        // the coroutine ends and openBottomSheet is not called.
        withTimeout(5000) {
            while (!isResultCaptured) {
                delay(100)
            }
            // Adds 100 ms after the flag flips; a flag set at 250 ms is seen at about 300 ms and
            // the wait returns at about 400 ms.
            delay(100)
        }
    }

    companion object {
        private val TAG = "HiVisionResultActivity"
    }
}
