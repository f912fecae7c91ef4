/*
 * Builds a copy-translations footer action that is always allowed to show and whose click only
 * logs and forwards to actionClickListener. The clickable layout presents itself to accessibility
 * services as a button labelled with the action text. disableItem and enableItem switch
 * clickability, and dim the icon and text to a resource-defined alpha or restore them to full
 * opacity.
 */
package com.huawei.hitouch.texttranslate.footer

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil
import com.huawei.hitouch.texttranslate.R

class CopyTranslationsAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem {

    override fun getView(): View {
        actionImage.setImageResource(R.drawable.ic_public_copy)
        actionText.setText(R.string.scroll_translate_copy_translation)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        // The text view is hidden from accessibility, and its string is copied to the layout's
        // content description below. Screen readers therefore announce the label once, on the
        // clickable layout.
        actionText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        actionLayout.setOnClickListener {
            Logger.logInfo(TAG, "CopyTranslationsAction Clicked")
            actionClickListener?.invoke()
        }
        actionLayout.contentDescription = actionText.text
        // Reporting the Button class name makes accessibility services describe the layout as a
        // button rather than a generic view.
        actionLayout.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.className = Button::class.java.name
            }
        }
        return actionLayout
    }



    override fun disableItem() {
        actionLayout.isEnabled = false
        // The disabled alpha comes from a dimension resource, so the dimming level can change
        // without code changes.
        actionImage.alpha = activity.resources.getFloat(R.dimen.emui_disabled_alpha)
        actionText.alpha = activity.resources.getFloat(R.dimen.emui_disabled_alpha)
    }

    override fun enableItem() {
        actionLayout.isEnabled = true
        actionImage.alpha = 1F
        actionText.alpha = 1F
    }

    /**
     * No gating conditions apply: this action is shown in every context.
     */
    override fun isAllowedToShow(): Boolean {
        return true
    }

    val functionTag: String
        get() = TAG

    companion object {
        private const val TAG = "CopyTranslationsAction"
    }
}
