/*
 * Makes a fixed list of HwButtons behave as a single-choice group: select gives the clicked button
 * the selected state, the accent background and inverse text colour, and resets every other button
 * to the unselected, bordered look.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.uikit.hwbutton.widget.HwButton

internal class ButtonGroupSelector(private val activity: Activity, private val buttons: List<HwButton>) {
    private fun applySelectedStyle(button: HwButton) {
        button.background = activity.getDrawable(R.drawable.bg_hwbutton_accent_10_5)
        button.setTextColor(activity.resources.getColor(com.huawei.uikit.hwresources.R.color.emui_text_primary_inverse))
    }

    private fun applyUnselectedStyle(button: HwButton) {
        button.background = activity.getDrawable(R.drawable.bg_hwbutton_border_2)

        // The bordered background is fainter in light mode: Drawable alpha runs 0 to 255, so 26 in
        // dark mode and 14 otherwise.
        val alpha = if (BaseAppUtil.isDarkModeEnabled(activity)) 26 else 14
        button.background.alpha = alpha

        button.setTextColor(activity.resources.getColor(com.huawei.uikit.hwresources.R.color.emui_text_primary))
    }

    fun select(clickedButton: HwButton) {
        for (button in buttons) {
            // If clickedButton is not in the list, every button ends up unselected.
            if (clickedButton == button) {
                button.isSelected = true
                applySelectedStyle(button)
            } else {
                button.isSelected = false
                applyUnselectedStyle(button)
            }
        }
    }
}
