/*
 * Provides a footer button that starts the scrolling translation from a screen capture. Its
 * collaborators (footer config, bitmap handler, screen capture and UI coroutine scope) come from
 * Koin lazily on first use. A click launches on the UI scope, takes the captured screen and passes
 * it to the bitmap handler, then invokes actionClickListener and records the guide-tip state. An
 * empty capture ends the sequence before any of these steps.
 */
package com.huawei.hitouch.texttranslate.footer

import android.app.Activity
import android.view.View
import app.translate.language.BitmapHandler
import app.translate.language.TranslateFooterItemConfig
import app.translate.language.isActivitySupported
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.texttranslate.R
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Footer item for the scrolling (long screenshot) translation: a click hands the captured screen
 * to the scroll translation and then calls actionClickListener.
 */
class ScreenScrollTranslationsAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem, KoinComponent {
    private val translateFooterItemConfig: TranslateFooterItemConfig by inject()
    private val scrollTranslateBitmapManager: BitmapHandler by inject()
    private val bitmapCapture: BitmapCapture by inject()
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    override fun getView(): View {
        actionImage.setImageResource(R.drawable.ic_app_translate)
        actionText.setText(R.string.scroll_translate)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        actionText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        actionLayout.contentDescription = actionText.text
        actionLayout.setOnClickListener {
            Logger.logInfo(TAG, "ScreenScrollTranslationsAction Clicked")
            uiScope.launch {
                val bitmap = bitmapCapture.getCapturedScreen()
                // An empty or missing capture is only logged; the listener is not called, so
                // nothing downstream starts.
                if (BitmapUtil.isEmptyBitmap(bitmap)) {
                    Logger.logError(TAG, "screenshot is null, fail to start scroll translate.")
                    return@launch
                }
                // The bitmap is handed to the handler before the listener runs, so whatever the
                // listener starts finds it already there.
                scrollTranslateBitmapManager.handleBitmap(bitmap)
                actionClickListener?.invoke()
                // The guide-tip state is updated only after a successful start; a failed capture
                // leaves it untouched.
                PreferenceUtils.updateScrollTranslateGuideTipsState()
            }
        }
        disableItem()
        return actionLayout
    }

    override fun disableItem() {
        actionLayout.isEnabled = false
        actionImage.alpha = DEFAULT_ALPHA
        actionText.alpha = DEFAULT_ALPHA
    }

    override fun enableItem() {
        actionLayout.isEnabled = true
        actionImage.alpha = ALPHA_WHIT_NO_OPACITY
        actionText.alpha = ALPHA_WHIT_NO_OPACITY
    }

    /**
     * All three must hold: the system language is supported, the activity is supported, and the
     * footer item is available for this activity. The checks run in that order and stop at the
     * first false.
     */
    override fun isAllowedToShow(): Boolean =
        translateFooterItemConfig.isSystemLanguageSupported() && isActivitySupported(activity)
                && translateFooterItemConfig.isFooterItemAvailable(activity)

    companion object {
        private const val TAG = "ScreenScrollTranslationsAction"
    }
}
