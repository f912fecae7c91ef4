/*
 * Builds the toolbar shown for a URL chip. getContainerView inflates the shared selection layout,
 * empties its container and adds a single open-URL button. initListeners routes that button's
 * click to the companion's onUrlToolbarClick. That click hands a ContinueCallback to the injected
 * UnlockController, then reports the click and invokes closeAction if one was given.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@SuppressLint("InflateParams")
class UrlDataSelectionViewHolder(private val closeAction: (() -> Unit)? = null) : BaseDataSelectionViewHolder(),
    KoinComponent {
    companion object {
        private const val TAG = "UrlSelectionViewHolder"

        /**
         * The open-URL button's click (UrlDataClickListener); the report and closeAction run as
         * soon as unlock is requested, not after onContinue.
         */
        @JvmStatic
        fun onUrlToolbarClick(holder: UrlDataSelectionViewHolder, context: Context, chip: ChipTextProvider, view: View) {
            holder.keyguardUnlock.unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    chip.getHint()
                    throw NullPointerException()
                }
            })
            holder.reporter.reportClickToolbarBtn(350, 0)
            holder.closeAction?.invoke()
        }
    }

    private val reporter: ChipToolbarReporter by inject()
    /**
     * Resolved lazily from Koin on the first click and reused for later clicks.
     */
    private val keyguardUnlock: UnlockController by inject()
    override fun getCardType(): String = "url"
    override fun getTag(): String = TAG

    private fun initListeners(
        view: View, chip: ChipTextProvider, context: Context
    ) {
        // Returns null when chipToolbarCommonContainer was missing and the button was never
        // attached, which leaves the view without a listener.
        val urlToolbarView = view.findViewById<View>(R.id.toolbarSelectionUrlSelect)
        urlToolbarView?.setJitterClickFilterListener(View.OnClickListener {
            onUrlToolbarClick(this, context, chip, it)
        })
    }

    // toolbar的网址工具栏
    override fun getContainerView(
        context: Context, chip: ChipTextProvider
    ): View {
        val viewRoot = LayoutInflater.from(context).inflate(R.layout.card_chip_toolbar_selection_main, null)

        val containerView = viewRoot.findViewById<LinearLayout>(R.id.chipToolbarCommonContainer)
        // Clears any children the inflated layout already places in the container, so the open-URL
        // button is its only child.
        containerView?.removeAllViews()
        val urlToolbarView =
            createBtn(
                R.string.toolbar_selection_url_open,
                R.id.toolbarSelectionUrlSelect,
                context
            )

        containerView?.addView(urlToolbarView)
        // Called after addView so the id lookup from viewRoot can find the button.
        initListeners(viewRoot, chip, context)
        return viewRoot
    }
}
