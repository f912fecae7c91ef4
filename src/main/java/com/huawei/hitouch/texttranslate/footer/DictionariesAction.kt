/*
 * Builds a footer button whose selected look follows state and whose click is handed to
 * actionClickListener, which the owner sets. The button itself never changes state on click. It
 * starts disabled; enableItem and disableItem switch clickability and the alpha of icon and label
 * together.
 */
package com.huawei.hitouch.texttranslate.footer

import android.app.Activity
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil
import com.huawei.hitouch.texttranslate.R

/**
 * Footer item that switches the dictionary view on and off. state is 1 while the dictionary is
 * shown and 0 otherwise; the click listener flips it.
 */
class DictionariesAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem {

    var state: Int = 0
        set(value) {
            field = value
            // Only the value 1 marks the layout selected. Any other value, not just 0, clears the
            // selection.
            actionLayout.isSelected = value == 1
        }

    override fun getView(): View {
        actionImage.setImageResource(R.drawable.translator_dr)
        actionText.setText(R.string.translate_dictionaries)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        // The label is silenced for accessibility and its text copied into the layout's
        // description, so the button is announced once as a whole.
        actionText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        actionLayout.contentDescription = actionText.text
        // The click logs the current state and forwards; with no listener set the click does
        // nothing.
        actionLayout.setOnClickListener {
            Logger.logInfo(TAG, "DictionariesAction Clicked, state $state")
            actionClickListener?.invoke()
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

    override fun isAllowedToShow(): Boolean = true

    companion object {
        private const val TAG = "DictionariesAction"
    }
}
