/*
 * Overrides a TextView's text size when the system font scale is 2 or more. Below that scale, or
 * for a view that is not a TextView (including null), both methods leave the view unchanged.
 * resetLargeFontText sets 18 dp. scaleLargeFontText sets double the given size, so 14 becomes 28
 * dp. The dip unit keeps the font scale from enlarging the text again.
 */
package com.huawei.base.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView

object FontScaleUtil {
    fun resetLargeFontText(context: Context, view: View?) {
        val configuration = context.resources.configuration
        if (configuration.fontScale >= 2f) {
            if (view is TextView) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            }
        }
    }

    fun scaleLargeFontText(context: Context, view: View?, defultsize: Int) {
        val configuration = context.resources.configuration
        if (configuration.fontScale >= 2f) {
            if (view is TextView) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defultsize * 2f)
            }
        }
    }
}
