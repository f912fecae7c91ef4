/*
 * Builds the phone-number chip's panel with dial, message and add-contact buttons, each forwarding
 * the chip hint and closeAction to ContactShowUtil. getContainerView adds the dial button only
 * when READ_CONTACTS is granted and the hint is non-empty. Without that permission, and only if
 * the context is an Activity, it requests the contacts permissions through PermissionAdapter.
 * Whether the dial button appears is decided once, while the panel is built. The message and
 * contact buttons are always added. initListeners then binds the buttons by id and skips any
 * button that was not added.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.huawei.base.ActionStrings
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.commonutil.ScanConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class PhoneNumDataSelectionViewFetcher(
    private val closeAction: (() -> Unit)? = null
) : BaseDataSelectionViewHolder(), KoinComponent {
    companion object {
        private const val TAG = "PhoneNumSelectionViewHolder"

        @JvmStatic
        fun onDialAction(
            chip: ChipTextProvider,
            fetcher: PhoneNumDataSelectionViewFetcher,
            view: View
        ) {
            // Unlike the other two actions, dialing is given no context, only the hint and
            // closeAction.
            ContactShowUtil.performDial(chip.getHint(), fetcher.closeAction)
        }

        @JvmStatic
        fun onMessageAction(
            context: Context,
            chip: ChipTextProvider,
            fetcher: PhoneNumDataSelectionViewFetcher,
            view: View
        ) {
            ContactShowUtil.performTextMessage(context, chip.getHint(), fetcher.closeAction)
        }

        @JvmStatic
        fun onContactAction(
            context: Context,
            chip: ChipTextProvider,
            fetcher: PhoneNumDataSelectionViewFetcher,
            view: View
        ) {
            ContactShowUtil.addToContacts(chip.getHint(), context, fetcher.closeAction)
        }
    }

    /**
     * Checks only READ_CONTACTS, although the request below asks for
     * ScanConfig.contactsPermissions.
     */
    private fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Sends a toolbar click report with fixed codes and the given string.
     */
    private fun report(s: String) {
        reporter.reportClickToolbarBtn(348, 0, s)
    }

    private val reporter: ChipToolbarReporter by inject()
    override fun getTag(): String = TAG
    override fun getCardType(): String = "phoneNum"

    private fun initListeners(parent: View, itemText: ChipTextProvider, context: Context) {
        // When the dial button was left out, findViewById returns null here and no listener is
        // bound.
        parent.findViewById<View>(ViewIds.DIAL_BTN_ID)?.setJitterClickFilterListener { view ->
            onDialAction(itemText, this, view)
        }
        parent.findViewById<View>(ViewIds.MESSAGE_BTN_ID)
            ?.setJitterClickFilterListener { view ->
                onMessageAction(context, itemText, this, view)
            }
        parent.findViewById<View>(ViewIds.CONTACT_WITHOUT_CAMERA_BTN_ID)?.setJitterClickFilterListener { view ->
            onContactAction(context, itemText, this, view)
        }
    }
    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        val inflater = LayoutInflater.from(context)
        val parent = inflater.inflate(CommonIds.SEGMENT_LAYOUT, null)
        val layout = parent.findViewById<LinearLayout>(ViewIds.DATA_SELECTION_LAYOUT)
        val dialButton = createBtn(ActionStrings.DIAL, ViewIds.DIAL_BTN_ID, context)
        val messageButton = createBtn(ActionStrings.MESSAGE, ViewIds.MESSAGE_BTN_ID, context)
        val contactButton =
            createBtn(ActionStrings.AERO_CONTACT, ViewIds.CONTACT_WITHOUT_CAMERA_BTN_ID, context)
        // Worked cases: permission granted and hint "123" gives dial, message and contact;
        // permission granted and hint "" gives message and contact; permission denied gives
        // message and contact plus a permission request.
        if (hasPermission(context)) {
            if (!chip.getHint().isNullOrEmpty()) {
                layout?.addView(dialButton)
            }
        } else if (context is Activity) {
            // Without contacts permission, ask for it from the hosting activity
            get<PermissionAdapter>().requestPermissions(
                ScanConfig.contactsPermissions,
                context,
                26000,
            )
        }
        // Added after the dial button, so dial comes first whenever it is present.
        layout?.addView(messageButton)
        layout?.addView(contactButton)
        // Listeners are bound after all buttons are added, so that the id lookups can find them.
        initListeners(parent, chip, context)
        return parent
    }

}
