/*
 * Builds the toolbar for a phone-number chip with up to three buttons, for adding a contact,
 * calling and sending a message. Each click acts on the chip's text and reports an action name
 * under one shared code. When the lazy container is first built, it either adds the add-contact
 * button or, from an Activity context, requests the contacts permission. This choice is made once
 * per holder, so a permission granted later does not add the button to this view. initListeners
 * only wires buttons that are in the container.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.huawei.base.ActionStrings
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.hitouchsdk.localcard.ContactUtil
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.commonutil.ScanConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class PhoneNumSelectionViewHolder(
    private val context: Context,
    private val rootLayout: ViewGroup,
    private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    companion object {
        private const val TAG = "PhoneNumSelectionViewHolder"
    }

    private val reporter: ChipToolbarReporter by inject()

    /**
     * All three buttons send the same two numbers and differ only in the action string.
     */
    private fun report(action: String) {
        reporter.reportClickToolbarBtn(
            348, 1, action
        )
    }

    /**
     * Checked at the moment of the call, which happens only while the lazy container is being
     * built.
     */
    private fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context, android.Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private val view by lazy {
        val container = this.rootLayout.findViewById<LinearLayout>(ViewIds.toolbarContainer)

        container?.removeAllViews()

        val addContactBtn = createBtn(ActionStrings.addContact, ViewIds.addContactButton)
        val callBtn = createBtn(ActionStrings.call, ViewIds.callButton)
        val sendMessageBtn = createBtn(ActionStrings.sendMessage, ViewIds.sendMessageButton)

        // add-contact button only when contacts are readable and the number is not saved yet,
        // otherwise ask for the contacts permission
        if (hasPermission() && ContactUtil.getContactByPhone(context, chip.text.toString()).isEmpty()) {
            container?.addView(addContactBtn)
        } else {
            // From a context that is not an Activity, no request is made, and the toolbar has only
            // the call and message buttons.
            if (context is Activity) {
                get<PermissionAdapter>().requestPermissions(
                    ScanConfig.contactsPermissions,
                    context as Activity?,
                    26000
                )
            }
        }
        // The call and send-message buttons are added in every case, after the add-contact button
        // when it is present.
        container?.addView(callBtn)
        container?.addView(sendMessageBtn)
        container
    }

    override val containerView: LinearLayout
        get() = view

    override val cardType: String
        get() = "phoneNum"

    override val tag: String
        get() = TAG

    override fun initListeners() {
        // When the add-contact button was not added, this lookup finds nothing and the safe call
        // skips the listener.
        view?.findViewById<View>(ViewIds.addContactButton)?.setJitterClickFilterListener {
            ContactShowUtil.addContact(chip.text.toString(), "", null)
            report("new_contacts")
        }

        view?.findViewById<View>(ViewIds.callButton)?.setJitterClickFilterListener {
            ContactShowUtil.startDial(context, chip.text.toString())
            report("call")
        }

        view?.findViewById<View>(ViewIds.sendMessageButton)?.setJitterClickFilterListener {
            ContactShowUtil.startSendSms(context, chip.text.toString())
            report("send_sms")
        }
    }
}
