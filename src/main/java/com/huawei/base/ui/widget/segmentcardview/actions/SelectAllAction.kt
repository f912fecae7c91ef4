package com.huawei.base.ui.widget.segmentcardview.actions

import android.app.Activity
import android.view.View
import com.huawei.base.R
import com.huawei.base.accessibility.EnabledDelegate
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.util.FontScaleUtil

class SelectAllAction(activity: Activity) : BaseCustomAction(activity), ToggleableItem {

    /**
     * handle click of select all button
     *
     * @param view view object of clicked button
     */
    private fun handleSelectAllClick(view: View) {
        Logger.logInfo(TAG, "Select All Clicked")

        // change select all text
        if (actionText.text
            == activity.resources.getString(R.string.oh_app_suggestion_action_select_all)) {
            actionText.setText(R.string.oh_app_suggestion_action_clear_all)
        } else {
            actionText.setText(R.string.oh_app_suggestion_action_select_all)
        }
        // The description is refreshed after every label change so screen readers announce the new
        // label. The listener runs after the update, so it sees the new label.
        actionLayout.contentDescription = actionText.text
        actionClickListener?.invoke()
    }

    /**
     * Set item alpha and enable state.
     */
    private fun applyState(enabled: Boolean, alpha: Float) {
        actionLayout.isEnabled = enabled
        actionImage.alpha = alpha
        actionText.alpha = alpha
        actionLayout.accessibilityDelegate = EnabledDelegate(enabled)
    }

    /**
     * Set item disable style.
     */
    fun applyDisabledStyle() {
        // This is the only path that turns clickability off and dims the item.
        applyState(enabled = false, alpha = DISABLED_STATE_ALPHA)
    }

    /**
     * Disable the item.
     */
    override fun disableItem() {
        // Unlike the other actions, disable here only resets the label to select-all. The item
        // stays enabled at full opacity.
        actionText.setText(R.string.oh_app_suggestion_action_select_all)
        applyState(enabled = true, alpha = ENABLED_STATE_ALPHA)
        actionLayout.contentDescription = actionText.text
    }

    /**
     * Enable the item.
     */
    override fun enableItem() {
        // Enable switches the label to clear-all and keeps the item clickable.
        actionText.setText(R.string.oh_app_suggestion_action_clear_all)
        applyState(enabled = true, alpha = ENABLED_STATE_ALPHA)
        actionLayout.contentDescription = actionText.text
    }

    /**
     * Returns the custom action item view.
     */
    override fun getView(): View {
        // set select all icon and label
        actionImage.setImageDrawable(
            activity.getDrawable(R.drawable.oh_app_textfield_selectall)
        )
        // The drawable must be set before this line, or it is null.
        actionImage.drawable.isAutoMirrored = true
        actionText.setText(R.string.oh_app_suggestion_action_select_all)
        FontScaleUtil.resetLargeFontText(activity, actionText)
        // Hidden so the label is read once, through the layout's description.
        actionText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        actionLayout.setOnClickListener { v -> handleSelectAllClick(v) }
        actionLayout.contentDescription = actionText.text

        actionLayout.accessibilityDelegate = EnabledDelegate(true)

        // Set the item disabled by default.
        applyDisabledStyle()
        // Returned dimmed and unclickable, because applyDisabledStyle overrides the delegate set
        // above.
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
        private const val TAG: String = "SelectAllAction"
        private const val ENABLED_STATE_ALPHA = 1.0f
        private const val DISABLED_STATE_ALPHA = 0.4f
    }
}
