/*
 * Provides a footer button that is offered only when isActivitySupported accepts the hosting
 * activity. It starts disabled and switches between enabled and dimmed through enableItem and
 * disableItem. Both methods change clickability together with the alpha of the icon and label, so
 * the look always matches whether a click goes through.
 */
package com.huawei.hitouch.texttranslate.footer

import android.app.Activity
import android.view.View
import app.translate.language.isActivitySupported
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil
import com.huawei.hitouch.texttranslate.R

/**
 * Footer item that opens the full-screen translation. A click only forwards to
 * actionClickListener; the result holder points it at the presenter.
 */
class FullScreenTranslateAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem {

    override fun getView(): View {
        actionImage.setImageResource(R.drawable.ic_text_translate)
        actionText.setText(R.string.full_screen_translate)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        actionText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // The label is silenced for accessibility and reused as the layout's content description,
        // so the button is read out once as a whole.
        actionLayout.contentDescription = actionText.text
        actionLayout.setOnClickListener {
            Logger.logInfo(TAG, "FullScreenTranslateAction Clicked")
            actionClickListener?.invoke()
        }
        // Starts disabled; the holder enables it once a translation is shown.
        disableItem()
        return actionLayout
    }

    override fun disableItem() {
        // Disabling the layout is what blocks the click listener; the dimmed alpha is only the
        // visual cue.
        actionLayout.isEnabled = false
        actionImage.alpha = DEFAULT_ALPHA
        actionText.alpha = DEFAULT_ALPHA
    }

    override fun enableItem() {
        actionLayout.isEnabled = true
        actionImage.alpha = ALPHA_WHIT_NO_OPACITY
        actionText.alpha = ALPHA_WHIT_NO_OPACITY
    }

    override fun isAllowedToShow(): Boolean = isActivitySupported(activity)

    companion object {
        private const val TAG = "FullScreenTranslateAction"
    }
}
