/*
 * Handles a chip click by asking a Koin-resolved factory for the view holder that fits the chip
 * and initializing it; if the factory returns null, the click does nothing.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.callback

import android.content.Context
import android.view.ViewGroup
import com.huawei.base.ui.widget.segmentcardview.ChipClickListener
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.ChipToolbarViewHolderFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class SpecialChipCallbackImpl(private var context: Context) : ChipClickListener, KoinComponent {
    /**
     * Koin's inject is lazy, so the factory is built on first use with the context held at that
     * moment.
     */
    private val chipToolbarViewHolderFactory: ChipToolbarViewHolderFactory by inject {
        parametersOf(context)
    }

    override fun onChipClicked(chip: CustomChip, group: ViewGroup) {
        chipToolbarViewHolderFactory.create(chip, group)?.initialize()
    }
}
