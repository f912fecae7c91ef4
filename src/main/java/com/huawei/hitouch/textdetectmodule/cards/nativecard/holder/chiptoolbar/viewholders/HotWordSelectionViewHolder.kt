/*
 * Builds a toolbar with a single hot-word button for the selected chip. A click looks up the
 * chip's text when the network is connected, and shows a disconnection toast otherwise. The
 * reporter, the helper and the toast come through Koin, and the helper and the toast are bound to
 * this holder's context. The container is built once, on first access, and is shared by
 * containerView and initListeners.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.HotWordSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class HotWordSelectionViewHolder(
    private val context: Context,
    private val rootLayout: ViewGroup,
    private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    companion object {
        const val TAG = "HotWordSelectionViewHolder"
    }

    private val reporter: ChipToolbarReporter by inject()

    private val hotWordSelectionHelper: HotWordSelectionHelper by inject {
        parametersOf(context)
    }

    private val hwToast by inject<ContextToast> {
        parametersOf(context)
    }

    /**
     * Stays null until the first connected click, and then holds the job returned by the latest
     * lookup.
     */
    private var fetchDataJob: Job? = null

    /**
     * Built on first access only. It empties the shared toolbar container of any earlier buttons
     * before adding the hot-word button, so only one button shows.
     */
    private val view by lazy {

        val container = this.rootLayout.findViewById<LinearLayout>(ViewIds.toolbarContainer)
        container?.removeAllViews()

        val hotWordBtn = createBtn(ActionStrings.hotWord, ViewIds.hotWordButton)
        container?.addView(hotWordBtn)

        container
    }

    override val containerView: LinearLayout
        get() = view

    override val cardType: String
        get() = "hotwords"

    override val tag: String
        get() = TAG

    override fun initListeners() {
        view?.findViewById<View>(ViewIds.hotWordButton)?.setJitterClickFilterListener {
            // The earlier lookup is cancelled before the network check, so an offline click also
            // stops a lookup that is still running.
            fetchDataJob?.cancel()
            if (NetworkUtil2.isNetworkConnected()) {
                fetchDataJob = hotWordSelectionHelper.showHotWordResult(chip.text.toString())
            } else {
                hwToast.showDefault(context.getString(R.string.internet_disconnection), 0)
            }
            // Sent on every click, whether a lookup started or the toast was shown.
            reporter.reportClickToolbarBtn(352, 1)
        }
    }
}
