/*
 * Builds a one-button chip toolbar whose tap asks `ContactShowUtil` to compose an email to the
 * chip's text. The lazy `view` clears the shared container and adds the button. `initListeners`
 * reads `view` and then attaches the click filter to that button by id. The click result comes
 * back through a Boolean callback: false shows a short toast. The click is reported whether or not
 * an app handled it.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.base.ViewIds
import com.huawei.base.ActionStrings
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.cardprocessmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EmailSelectionViewHolder(val context: Context, private val rootLayout: ViewGroup, private val chip: CustomChip) :
    BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    companion object {
        private const val TAG = "EmailSelectionViewHolder"
    }

    private val reporter: ChipToolbarReporter by inject()
    override val containerView: LinearLayout
        get() = view

    /**
     * Built once on first access. Removing existing views first means only the email button
     * remains in the shared container.
     */
    private val view by lazy {
        val containerLayout = rootLayout.findViewById<LinearLayout>(ViewIds.toolbarContainer)
        containerLayout?.removeAllViews()
        val emailBtn = createBtn(ActionStrings.sendEmail, ViewIds.emailButton)

        containerLayout?.addView(emailBtn)
        containerLayout
    }

    override fun initListeners() {
        view?.findViewById<View>(ViewIds.emailButton)?.let { copyView ->
            copyView.setJitterClickFilterListener {
                // The chip text becomes a single-entry recipient list. A false result in the
                // callback leads to the missing-app toast.
                ContactShowUtil.sendEmails(listOf(chip.text.toString())) {
                    if (!it) {
                        Toast.makeText(context, R.string.hitouch_missing_app_toast, Toast.LENGTH_SHORT).show()
                    }
                }
                // Sits outside the callback, so every filtered click is reported regardless of the
                // send outcome.
                reporter.reportClickToolbarBtn(349, 1)
            }
        }
    }

    /**
     * Returns a fixed card type.
     */
    override val cardType: String
        get() {
            return "email"
        }

    override val tag: String
        get() {
            return TAG
        }
}
