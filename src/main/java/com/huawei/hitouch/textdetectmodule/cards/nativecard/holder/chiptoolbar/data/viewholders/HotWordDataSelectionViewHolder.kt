/*
 * Builds the hot-words chip's panel: one button whose click either starts a hot-word lookup or
 * reports being offline. Each click first cancels the previous fetchDataJob, then checks
 * connectivity. When online, it resolves a HotWordSelectionHelper from Koin, passing the context,
 * and stores the Job returned by showHotWordResult for the chip hint. When offline, it shows a
 * disconnection toast, reports the click and runs closeAction. fetchDataJob is the only state
 * carried between clicks, so at most one fetch started by this holder stays active.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.HotWordSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.commonutil.NetworkUtil2 as NetworkUtil
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class HotWordDataSelectionViewHolder(
    private val closeAction: (() -> Unit)? = null
) : BaseDataSelectionViewHolder(), KoinComponent {
    companion object {
        const val TAG = "HotWordSelectionViewHolder"

        @JvmStatic
        fun onHotWordClick(
            hotWordSelectionViewHolder: HotWordDataSelectionViewHolder,
            itemText: ChipTextProvider,
            context: Context,
            view: View
        ) {
            // Cancels before anything else so repeated taps do not leave an older fetch running;
            // on the offline path the field keeps this cancelled job.
            hotWordSelectionViewHolder.fetchDataJob?.cancel()
            if (NetworkUtil.isNetworkConnected()) {
                // A helper is resolved on every online click, each time with the current context
                // as its parameter.
                val hotWordSelectionHelper = hotWordSelectionViewHolder
                    .get<HotWordSelectionHelper> { parametersOf(context) }
                // The Job is kept so that the next click can cancel it.
                hotWordSelectionViewHolder.fetchDataJob =
                    hotWordSelectionHelper.showHotWordResult(itemText.getHint())
            } else {
                hotWordSelectionViewHolder
                    .get<ContextToast> { parametersOf(context) }
                    .showDefault(context.getString(R.string.internet_disconnection), 0)
                // Reports the click with the fixed codes shown; this happens only on the offline
                // path.
                hotWordSelectionViewHolder.reporter.reportClickToolbarBtn(352, 0)
                // Closing happens only when offline; after an online click the panel stays open
                // while the result is shown.
                hotWordSelectionViewHolder.closeAction?.invoke()
            }
        }
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        val inflater = LayoutInflater.from(context)
        val parent = inflater.inflate(CommonIds.SEGMENT_LAYOUT, null)
        val layout = parent.findViewById<LinearLayout>(ViewIds.DATA_SELECTION_LAYOUT)
        val button = createBtn(ActionStrings.HOT_WORDS, ViewIds.HOT_WORDS, context)
        layout?.addView(button)
        initListeners(parent, chip, context)
        return parent
    }

    private val reporter: ChipToolbarReporter by inject()

    /**
     * Null until the first online click, and written only by onHotWordClick.
     */
    private var fetchDataJob: Job? = null

    private fun initListeners(parent: View, itemText: ChipTextProvider, context: Context) {
        // Bound through setJitterClickFilterListener rather than setOnClickListener; the safe call
        // skips binding if the button is absent.
        parent.findViewById<View>(ViewIds.HOT_WORDS)?.setJitterClickFilterListener { view ->
            onHotWordClick(
                this,
                itemText,
                context,
                view
            )
        }
    }

    override fun getTag(): String = TAG
    override fun getCardType(): String = "hotwords"
}
