package com.huawei.base.ui.widget.segmentcardview.actions

import android.app.Activity
import android.view.View
import com.huawei.base.R
import com.huawei.base.accessibility.EnabledDelegate
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil

/**
 * Define copy action of text
 */
class CopyTextAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem {

    /**
     * handle click of copy text button
     *
     * @param view view object of clicked button
     */
    private fun handleCopyClick(view: View) {
        // Logged at info level, so this line is written even when debug logging is off.
        Logger.logInfo(TAG, "CopyText Clicked")
        // Does nothing when no listener has been set.
        actionClickListener?.invoke()
    }

    /**
     * Disable copy action
     */
    override fun disableItem() {
        actionLayout.isEnabled = false
        actionLayout.accessibilityDelegate = EnabledDelegate(false)
        // Dims icon and label to 40% opacity; enableItem restores full opacity.
        actionImage.alpha = DISABLED_STATE_ALPHA
        actionText.alpha = DISABLED_STATE_ALPHA
    }

    /**
     * Enable copy action
     */
    override fun enableItem() {
        actionLayout.isEnabled = true
        actionLayout.accessibilityDelegate = EnabledDelegate(true)
        actionImage.alpha = ENABLED_STATE_ALPHA
        actionText.alpha = ENABLED_STATE_ALPHA
    }

    /**
     * get action view i.e. icon + label
     *
     * @return The instance of action view
     */
    override fun getView(): View {

        // set copy icon and label
        actionImage.setImageDrawable(
            activity.getDrawable(R.drawable.oh_app_textfield_copy)
        )
        // The drawable must be set first, otherwise this dereferences null. Auto-mirroring flips
        // the icon in right-to-left layouts.
        actionImage.drawable.isAutoMirrored = true
        actionText.setText(R.string.oh_app_suggestion_action_copy)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        // The label is hidden from accessibility and its text is copied to the layout's
        // description instead, so it is read once, as part of the button.
        actionText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        actionLayout.setOnClickListener { v -> handleCopyClick(v) }
        actionLayout.contentDescription = actionText.text

        // The item starts disabled and unclickable until enableItem is called.
        disableItem()
        return actionLayout
    }

    /**
     * Check if this action is allowed to be shown or not
     *
     * @return returns <code>true</code> by default
     */
    override fun isAllowedToShow(): Boolean {
        // Show this action by default.
        return true
    }

    // Class level constant variables
    companion object {
        private const val TAG: String = "CopyTextAction"
        private const val ENABLED_STATE_ALPHA = 1.0f
        private const val DISABLED_STATE_ALPHA = 0.4f
    }
}
