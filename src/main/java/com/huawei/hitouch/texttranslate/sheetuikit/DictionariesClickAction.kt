/*
 * Handles a dictionaries click by flipping the action's state, then having the holder's presenter
 * re-translate the cached edit text (an empty string if none is cached) and record the click with
 * the full-show flag. With no presenter, only the state flips.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.hitouch.texttranslate.footer.DictionariesAction

internal class DictionariesClickAction(
    private val action: BaseCustomAction,
    private val holder: TextTranslateMainResultViewHolder
) : () -> Unit {

    override operator fun invoke() {
        // Unchecked cast, so any other action type throws here.
        val action = (action as DictionariesAction)
        // Toggles the dictionaries state between 0 and 1
        if (action.state == 0) {
            action.state = 1
        } else {
            action.state = 0
        }
        (holder.textTranslatePresenter)?.startDictionariesTranslate(holder.cachedEditText
            ?: "")
        (holder.textTranslatePresenter)?.clickDictionariesTextArea(holder.isFullShow)
    }
}
