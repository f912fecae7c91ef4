/*
 * Supplies the chip-select entry for the text selection menu; choosing it ignores the selected
 * text and only runs the callback from setCallback, or does nothing if no callback was set.
 */
package com.huawei.scanner.immersive.menu

import android.content.Context
import com.huawei.base.ui.widget.menu.SelectionMenuItem
import com.huawei.scanner.immersive.R

/**
 * chip menu
 */
internal class ChipMenuItem(private val context: Context) : SelectionMenuItem(context) {
    override fun getLabel(): String = context.resources.getString(R.string.chip_select)

    private var callback: (() -> Unit)? = null

    override fun onSelected(selectedContent: String) {
        callback?.invoke()
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }
}
