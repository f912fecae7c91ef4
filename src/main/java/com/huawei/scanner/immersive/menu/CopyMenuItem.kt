/*
 * Supplies the copy entry for the text selection menu: selecting it copies the selected text
 * through a ClipboardHelper from Koin, then runs the optional callback set by setCallback.
 */
package com.huawei.scanner.immersive.menu

import android.content.Context
import com.huawei.base.R
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.menu.SelectionMenuItem
import com.huawei.scanner.resource.clipboard.ClipboardHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * copy menu
 */
internal class CopyMenuItem(private val context: Context) : SelectionMenuItem(context), KoinComponent {
    override fun getLabel(): String = context.resources.getString(R.string.continue_copy)

    private var callback: (() -> Unit)? = null

    override fun onSelected(selectedContent: String) {
        Logger.logInfo(TAG, "do copyContent")
        // The helper is looked up at each selection and resolved on first use in the next line, so
        // no instance is held between selections.
        val clipboard by inject<ClipboardHelper>()
        clipboard.copyText(context, null, selectedContent)
        callback?.invoke()
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    companion object {
        private const val TAG = "CopyItem"
    }
}
