/*
 * Tab label that picks its text color from its selection state: the accent color when selected,
 * and the primary text color at alpha 229 when not. Both colors are resolved once during
 * construction, and the init block applies the unselected text style.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.Context
import androidx.core.graphics.ColorUtils
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.uikit.phone.hwtextview.widget.HwTextView

class TabTextView(context: Context) : HwTextView(context) {
    var typeName: String? = null
    private val selectColorId: Int = initTextSelectColor(context)
    private val unSelectColorId: Int = initTextUnSelectColor(context)

    init {
        initTextStytle()
    }

    private fun initTextSelectColor(context: Context): Int {
        return context.resources.getColor(R.color.emui_accent, null)
    }

    private fun initTextStytle() {
        setTextAppearance(R.style.shopping_channel_unselected_textstyle)
    }

    private fun initTextUnSelectColor(context: Context): Int {
        // Alpha 229 of 255 gives about 90% opacity.
        return ColorUtils.setAlphaComponent(context.resources.getColor(R.color.emui_text_primary, null), UNSELECT_TAB_ALPHA)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The color changes only when setSelected is called; until then the text keeps the color
        // from its style.
        if (selected) {
            setTextColor(selectColorId)
        } else {
            setTextColor(unSelectColorId)
        }
    }

    companion object {
        private const val UNSELECT_TAB_ALPHA = 229
    }
}
