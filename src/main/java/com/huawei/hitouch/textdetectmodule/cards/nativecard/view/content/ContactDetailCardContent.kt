/*
 * Builds the contact card body: the name and avatar open the contact, and a list shows one row per
 * phone number or email. Each phone row offers dial and SMS buttons, and each email row offers a
 * send button. Every click first reports through NativeCardReporter, fetched from Koin at click
 * time, before starting the action. The layout is inflated lazily once and reused by each getView
 * call.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.bean.BasicAdapter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactDetailItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactDetailNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.drawable.ContactDetailAvatarDrawable
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ContactDetailCardContent(
    val context: Context,
    private val cardData: ContactDetailNativeCardData
) : CardContent, KoinComponent {

    companion object {
        private const val TAG = "ContactDetailCardContent"
    }

    private val contentLayout : View by lazy { LayoutInflater.from(context).inflate(R.layout.contact_detail_card_content_layout, null) }

    private val nameTextView : TextView by lazy { contentLayout.findViewById(R.id.text_contact_name) }

    private val avatarImageView : ImageView by lazy { contentLayout.findViewById(R.id.image_contact_avatar) }

    override fun getView(): View {
        nameTextView.text = cardData.name
        // The name and the avatar share one handler, so both open the same contact by contactId.
        nameTextView.setOnClickListener { viewContactActivity() }
        avatarImageView.setImageDrawable(ContactDetailAvatarDrawable.createDrawable(context, cardData))
        avatarImageView.setOnClickListener { viewContactActivity() }
        // The adapter is rebuilt on every getView call; its rows read cardData.details by
        // position, the same list passed to BasicAdapter.
        contentLayout.findViewById<ListView>(R.id.list_contact_detail).adapter = object : BasicAdapter<ContactDetailItem>(context, cardData.details) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                Logger.logInfo(TAG, "getView, position is $position")
                // Rows are chosen by item subtype: TelItem gets the phone row layout, EmailItem
                // gets the email row layout, and any other subtype throws.
                return when (val item = cardData.details[position]) {
                    is ContactDetailItem.TelItem -> {
                        LayoutInflater.from(context).inflate(R.layout.list_item_contact_tel, null).apply {
                            findViewById<TextView>(R.id.text_contact_detail_number).text =  item.number
                            findViewById<TextView>(R.id.text_contact_detail_type).text =  item.type
                            findViewById<View>(R.id.button_dial).setOnClickListener {
                                // Dialing reports twice: first the click on the contact card as
                                // "call", then the dial itself with the source "contacts".
                                get<NativeCardReporter>().reportClickContact("call")
                                get<NativeCardReporter>().reportDial("contacts")
                                ContactShowUtil.startDial(context, item.number)
                            }
                            findViewById<View>(R.id.button_send_sms).setOnClickListener {
                                get<NativeCardReporter>().reportClickContact("send_sms")
                                ContactShowUtil.startSendSms(context, item.number)
                            }
                        }
                    }
                    is ContactDetailItem.EmailItem -> {
                        LayoutInflater.from(context).inflate(R.layout.list_item_contact_email, null).apply {
                            findViewById<TextView>(R.id.text_contact_detail_number).text = item.email
                            // Email items carry no type, so a fixed label is shown in the type
                            // field.
                            findViewById<TextView>(R.id.text_contact_detail_type).text = "邮箱"
                            findViewById<View>(R.id.button_send_email).setOnClickListener {
                                get<NativeCardReporter>().reportClickContact("send_mail")
                                // The callback reports whether sending could start; on failure a
                                // short toast from the card process module's strings is shown, and
                                // nothing is shown on success.
                                ContactShowUtil.sendEmail(item.email) { isSuccess ->
                                    if (!isSuccess) {
                                        Toast.makeText(context, com.huawei.hitouch.cardprocessmodule.R.string.hitouch_missing_app_toast, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                    else -> throw Exception(
                            "this exception could never reach due to the ContactDetailItem has only to type")
                }
            }
        }
        // A click on the card outside its child handlers is only reported as "card"; it opens
        // nothing.
        contentLayout.setOnClickListener { get<NativeCardReporter>().reportClickContact("card")}
        return contentLayout
    }

    private fun viewContactActivity() {
        ContactShowUtil.viewContact(cardData.contactId, null)
    }

    override fun getTag(): String = TAG
}
