/*
 * Quick Settings tile icon that loads a drawable resource from its stored context, ignoring
 * getDrawable's context.
 */
package com.huawei.scanner.tile.icon

import android.content.Context
import android.graphics.drawable.Drawable
import com.android.systemui.plugins.qs.QSTile

class DrawableResIcon(private val context: Context?, private val resId: Int) : QSTile.Icon() {
    override fun getDrawable(context: Context?): Drawable? {
        // Returns null when no context was given at construction.
        return this.context?.getDrawable(resId)
    }
}
