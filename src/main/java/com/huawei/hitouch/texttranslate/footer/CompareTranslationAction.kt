/*
 * Builds a compare-translation footer action that starts disabled and becomes clickable only when
 * enableItem's checks pass. A click captures the screen on the UI scope, then passes a non-empty
 * bitmap to the injected bitmap handler, fires the click listener and updates the guide-tips
 * preference. A click event is reported separately on the work scope. isAllowedToShow gates
 * visibility on system language, activity support, the host package check and footer-item
 * availability. getView calls disableItem itself, so enableItem must be called afterwards for the
 * item to respond.
 */
package com.huawei.hitouch.texttranslate.footer

import android.app.Activity
import android.view.View
import app.translate.language.BitmapHandler
import app.translate.language.TranslateFooterItemConfig
import app.translate.language.isActivitySupported
import app.trigger.TriggerInfo
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FlagHolder
import com.huawei.base.util.FontScaleUtil
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.hitouch.hitouchcommon.common.util.SplitScreenResizeableUtil
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.texttranslate.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.navigation.bar.FoldingScreenFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class CompareTranslationAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem, KoinComponent {
    private val translateFooterItemConfig: TranslateFooterItemConfig by inject()
    private val scrollTranslateBitmapManager: BitmapHandler by inject()
    private val bitmapCapture: BitmapCapture by inject()
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))
    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    private val backData: FlagHolder by inject()
    private val contentSensorInterface: TriggerInfo by inject()

    /**
     * On an empty capture nothing is forwarded: the listener is not invoked and the tips state is
     * not updated, only an error is logged. The return@launch on success is what skips that error
     * log.
     */
    private fun startScrollTranslate(): Job = uiScope.launch {
        val bitmap = bitmapCapture.getCapturedScreen()
        if (!BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.logInfo(TAG, "start scroll translate")
            scrollTranslateBitmapManager.handleBitmap(bitmap)
            actionClickListener?.invoke()
            PreferenceUtils.updateScrollTranslateGuideTipsState()
            return@launch
        }
        Logger.logError(TAG, "onClick to translation, screenshot is null, fail to jump.")
    }

    override fun getView(): View {
        actionImage.setImageResource(R.drawable.compare_translation_icon_selector)
        actionText.setText(R.string.compare_translate)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        actionText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // The click report is launched on the work scope independently of startScrollTranslate, so
        // the event is reported even when the screen capture turns out empty.
        actionLayout.setOnClickListener {
            Logger.logInfo(TAG, "FullScreenTranslateScrollScreenAction Clicked")
            startScrollTranslate()
            workScope.launch {
                val param = JSONObject()
                param.put("transmode", REPORT_TRANSLATE_SELECTED_MODE)
                BasicReporter.reportEventWithJson(activity, EVENT_TRANSLATION_CLICK_COMPARE_TRANSLATE, param)
            }
        }
        // The item is disabled on creation, and only a later enableItem call can make it
        // clickable.
        disableItem()
        return actionLayout
    }

    override fun disableItem() {
        actionLayout.isEnabled = false
        actionImage.alpha = 0.4F
        actionText.alpha = 0.4F
    }

    override fun enableItem() {
        // Both the host package check and split-screen support for the triggering package must
        // pass. Otherwise the method does nothing and the item keeps its current state, which is
        // disabled right after getView.
        if (isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")
                && SplitScreenResizeableUtil.isSupportSplitScreen(
                        activity, contentSensorInterface.getTriggerPackageName())) {
            // If either flag is set, the item stays as it was, even when the package and
            // split-screen checks have passed.
            if (FoldingScreenFlag.isEnabled || backData.isEnabled) {
                return
            }
            actionLayout.isEnabled = true
            actionImage.alpha = 1F
            actionText.alpha = 1F
        }
    }

    override fun isAllowedToShow(): Boolean {
        // All four conditions must hold for the item to show, and any single false one yields
        // false.
        if (translateFooterItemConfig.isSystemLanguageSupported() && isActivitySupported(activity)) {
            if (isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")
                    && translateFooterItemConfig.isFooterItemAvailable(activity)) {
                return true
            }
        }
        return false
    }

    /**
     * Exposes the fixed log tag, so callers can identify this action.
     */
    val functionTag: String
        get() = TAG

    companion object {
        private const val TAG = "CompareTranslationAction"
        private const val EVENT_TRANSLATION_CLICK_COMPARE_TRANSLATE = 1321
        private const val REPORT_TRANSLATE_SELECTED_MODE = "word"
    }
}
