/*
 * Base class for toolbar holders that get their dependencies through Koin. Subclasses build the
 * container view for a chip and supply a tag and a card type, which defaults to "invalid".
 * createBtn gives them one labelled button per action.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseDataSelectionViewHolder : KoinComponent {
    abstract fun getContainerView(context: Context, chip: ChipTextProvider): View
    abstract fun getTag(): String
    open fun getCardType(): String = "invalid"

    private val reporter: ChipToolbarReporter by inject()

    internal fun createBtn(@StringRes titleId: Int, @IdRes operatorId: Int, context: Context): View {
        // Inflated with no parent, so nothing is attached here and the caller adds the returned
        // layout to its own container.
        val ret = LayoutInflater.from(context).inflate(CommonIds.Layout.shortcut3Toolbar, null, false) as LinearLayout
        ret.findViewById<TextView>(ViewIds.shortcutButton).let { btn ->
            btn.text = context.getText(titleId)
            // The same string is used for the visible text and the accessibility description.
            btn.contentDescription = context.getText(titleId)
        }
        // The id is set on the inflated LinearLayout, not on the inner TextView, so
        // findViewById(operatorId) on the card returns this whole layout.
        ret.id = operatorId
        return ret
    }
}
