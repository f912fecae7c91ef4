@file:JvmName("ViewOutlineHelper")

package com.huawei.scanner.resource

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips the view to a rounded rectangle. The corner radius is at most half of the
 * shorter side and, if [maxCorner] is positive, at most [maxCorner]. With [extendBottom]
 * the outline reaches below the view so that only the top corners look rounded.
 */
fun View.applyRoundedOutline(maxCorner: Int = 0, extendBottom: Boolean = false) {
    // With zero width or height (before layout) no outline is set and clipping stays off.
    val width = this.width
    val height = this.height
    if (width > 0 && height > 0) {
        // The corner is at most half the shorter side: 200x100 gives 50, or 24 when maxCorner is
        // 24.
        var corner = Math.min(width / 2, height / 2)
        if (maxCorner > 0) {
            corner = Math.min(maxCorner, corner)
        }
        // The extra corner*4 puts the bottom corners below the view's edge, so clipping hides
        // them.
        val outlineHeight = if (extendBottom) height + (corner * 4) else height
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, width, outlineHeight, corner.toFloat())
                outline?.alpha = 0.2f
            }
        }
    }
}
