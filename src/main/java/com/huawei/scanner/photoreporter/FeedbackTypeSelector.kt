/*
 * Makes a list of toggle buttons act as a single choice: a click checks the clicked button and
 * unchecks and restyles every other one. Selected buttons get the pressed background and the
 * theme's inverse foreground color; unselected ones get the plain background, a
 * dark-mode-dependent alpha and the primary text color.
 */
package com.huawei.scanner.photoreporter

import android.app.Activity
import android.util.TypedValue
import android.widget.ToggleButton
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class FeedbackTypeSelector(private val activity: Activity, private val buttonList: List<ToggleButton>) {

    fun onButtonClicked(clickedButton: ToggleButton) {
        // If the clicked button is not in the list, every button ends up unselected.
        for (button in buttonList) {
            if (clickedButton == button) {
                button.isChecked = true
                setColorForSelectedButton(button)
            } else {
                button.isChecked = false
                setColorForUnselectedButton(button)
            }
        }
    }

    private fun setColorForSelectedButton(button: ToggleButton) {
        button.setBackgroundResource(R.drawable.shape_feedback_label_pressed)
        val value = TypedValue()
        // When the theme attribute does not resolve, the text color falls back to 0, which is
        // fully transparent.
        button.setTextColor(if (activity.theme.resolveAttribute(android.R.attr.colorForegroundInverse, value, true)) {
            activity.resources.getColor(value.resourceId, null)
        } else {
            0
        })
    }

    private fun setColorForUnselectedButton(button: ToggleButton) {
        button.setBackgroundResource(R.drawable.shape_feedback_label)
        // Alpha is set after setBackgroundResource so that it applies to the newly loaded
        // drawable, on the 0–255 scale.
        button.background.alpha = if (BaseAppUtil.isDarkModeOn(activity)) {
            BACK_GROUND_ALPHA_BUTTON_NIGHT
        } else {
            BACK_GROUND_ALPHA_BUTTON
        }
        val value = TypedValue()
        button.setTextColor(if (activity.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            activity.resources.getColor(value.resourceId, null)
        } else {
            0
        })
    }

    companion object {
        const val BACK_GROUND_ALPHA_BUTTON = 14
        const val BACK_GROUND_ALPHA_BUTTON_NIGHT = 26
    }
}
