/*
 * Supplies the search entry for the text selection menu: selecting it passes the selected text to
 * an AssociativeSearchStrategy from Koin, then runs the optional callback set by setCallback.
 */
package com.huawei.scanner.immersive.menu

import android.content.Context
import app.search.AssociativeSearchStrategy
import com.huawei.base.R
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.menu.SelectionMenuItem
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Search menu
 */
internal class SearchMenuItem(private val context: Context) : SelectionMenuItem(context), KoinComponent {
    override fun getLabel(): String = context.resources.getString(R.string.segment_button_search)

    private var callback: (() -> Unit)? = null

    override fun onSelected(selectedContent: String) {
        Logger.logInfo(TAG, "SearchItem onclick")
        // The strategy is fetched from Koin on each selection rather than kept in a field, and the
        // callback runs only after search returns.
        val strategy = get<AssociativeSearchStrategy>()
        strategy.search(context, selectedContent)
        callback?.invoke()
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    companion object {
        private const val TAG = "SearchItem"
    }
}
