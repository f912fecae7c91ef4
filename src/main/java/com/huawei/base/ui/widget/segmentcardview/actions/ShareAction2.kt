/*
 * Builds the share entry of a segment card's action bar from the base class's actionImage,
 * actionText and actionLayout, and switches it between enabled at full alpha and disabled at 0.4
 * alpha. getView sets the icon and label, attaches a JitterClickFilter whose onSingleTap logs
 * under tag ShareAction and calls actionClickListener if one is set, copies the label into
 * contentDescription, then calls disableItem. Callers therefore need enableItem before taps act.
 * disableItem and enableItem only set fields, so they can be called in either order any number of
 * times.
 */
package com.huawei.base.ui.widget.segmentcardview.actions

import android.app.Activity
import android.view.View
import com.huawei.base.JitterClickFilter
import com.huawei.base.R
import com.huawei.base.accessibility.EnabledDelegate
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil

class ShareAction2(activity: Activity) : BaseCustomAction(activity), ToggleableItem {
    /**
     * Disable the item.
     */
    override fun disableItem() {
        actionLayout.isEnabled = false
        actionLayout.accessibilityDelegate = EnabledDelegate(false)
        actionImage.alpha = DISABLED_STATE_ALPHA
        actionText.alpha = DISABLED_STATE_ALPHA
    }

    /**
     * Enable the item.
     */
    override fun enableItem() {
        actionLayout.isEnabled = true
        actionLayout.accessibilityDelegate = EnabledDelegate(true)
        actionImage.alpha = ENABLED_STATE_ALPHA
        actionText.alpha = ENABLED_STATE_ALPHA
    }

    /**
     * Returns the custom action item view.
     */
    override fun getView(): View {
        // set share icon and label
        actionImage.setImageDrawable(
            activity.getDrawable(R.drawable.ic_public_share)
        )
        // Lets the icon flip when the layout runs right to left.
        actionImage.drawable.isAutoMirrored = true
        actionText.setText(R.string.oh_app_suggestion_action_share)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        actionText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        actionLayout.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                Logger.logInfo(TAG, "ShareAction Clicked")
                actionClickListener?.invoke()
            }
        })
        // This is read after setText, so the description matches the label that is hidden from
        // accessibility.
        actionLayout.contentDescription = actionText.text

        disableItem()
        return actionLayout
    }

    /**
     * Allows to show the item or not.
     */
    override fun isAllowedToShow(): Boolean {
        // Show this action by default.
        return true
    }

    // Class level constant variables
    companion object {
        private const val TAG: String = "ShareAction"
        private const val ENABLED_STATE_ALPHA = 1.0f
        private const val DISABLED_STATE_ALPHA = 0.4f
    }
}
