/*
 * Clickable text span that runs a supplied lambda when tapped and draws its text in fake bold on
 * top of the base styling.
 */
package com.huawei.hivisionsupport.privacy

import android.text.TextPaint
import android.view.View
import com.huawei.support.widget.BaseClickableSpan

class OverseaBasePrivacyClickSpan(private val click: () -> Unit) : BaseClickableSpan() {
    override fun onClick(widget: View) {
        click.invoke()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The base styling is applied first, so the bold flag adds to it rather than being
        // overwritten.
        super.updateDrawState(textPaint)
        textPaint.isFakeBoldText = true
    }
}
