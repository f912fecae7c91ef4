/*
 * Shows a phone-number card, with a contact name when one is known, and wires its call, message
 * and add-contact actions. Unlike the holders built on defaultCardBuilder, this one owns its
 * layout: viewGroup is inflated lazily on first use and returned by getView. bindData takes the
 * number, and a name only from ContactRelationNativeCardData, then fills the avatar, the texts and
 * the click listeners in that order. Each click first reports to NativeCardReporter from Koin,
 * then starts the contact, SMS or dial action through ContactShowUtil.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.hitouchsdk.localcard.ContactUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactRelationNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.TelNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.drawable.ContactAvatarDrawable
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ResourceUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TelNativeCardViewHolder(private val context: Context) : NativeCardViewHolder, KoinComponent {

    /**
     * Inflated once, on the first access from getView or a bind call, without a parent so the
     * caller attaches it. Header icon, title and placeholder text styles are set here, not on
     * every bind.
     */
    private val viewGroup by lazy {
        val view = (LayoutInflater.from(context).inflate(R.layout.view_contact_native_card, null, false) as ViewGroup)
            .also {
                it.findViewById<ViewStub>(R.id.doc_card_content).apply {
                    layoutResource = R.layout.view_contact_native_content
                    // inflate replaces the stub in the hierarchy with view_contact_native_content;
                    // a ViewStub can be inflated only once, which the lazy block guarantees.
                    inflate()
                }
                it.findViewById<ImageView>(R.id.doc_card_icon).setImageResource(R.drawable.ic_card_contact)
                it.findViewById<TextView>(R.id.doc_card_title).apply {
                    text = this@TelNativeCardViewHolder.context.resources.getString(R.string.chinese_only_contact)
                    // Text size and font family are given as vendor theme attribute names that
                    // ResourceUtil resolves.
                    ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody3")
                    ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
                }
                it.findViewById<TextView>(R.id.place_holder_text_view_1).apply {
                    ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody1")
                    ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
                }
                it.findViewById<TextView>(R.id.place_holder_text_view_2).apply {
                    ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody2")
                    ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
                }
            }
        view
    }

    private fun initAvatar(phoneNumber: String) {
        // The avatar drawable is derived from the phone number by ContactAvatarDrawable.
        viewGroup.findViewById<ImageView>(R.id.doc_card_avatar)
            .setImageDrawable(ContactAvatarDrawable.createDrawable(context, phoneNumber))
    }

    /**
     * setOnClickListener replaces any earlier listener, so on each bind every listener captures
     * the latest number and name.
     */
    private fun initButtons(phoneNumber: String, name: String?) {
        viewGroup.findViewById<TextView>(R.id.doc_card_add_contact).apply {
            setOnClickListener {
                get<NativeCardReporter>().reportClickTel("new_contacts")
                ContactShowUtil.addContact(phoneNumber, name, null)
            }
            ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyMedium")
        }
        viewGroup.findViewById<View>(R.id.doc_card_add_contact_layout).visibility = View.VISIBLE
        // Tapping the card body reports both a card click and a new-contacts click, then runs the
        // same add-contact flow as the button.
        viewGroup.findViewById<View>(R.id.content).setOnClickListener {
            get<NativeCardReporter>().reportClickTel("card")
            get<NativeCardReporter>().reportClickTel("new_contacts")
            ContactShowUtil.addContact(phoneNumber, name, null)
        }
        viewGroup.findViewById<View>(R.id.doc_card_mms).setOnClickListener {
            get<NativeCardReporter>().reportClickTel("send_sms")
            ContactShowUtil.startSendSms(context, phoneNumber)
        }
        viewGroup.findViewById<View>(R.id.doc_card_dial).setOnClickListener {
            get<NativeCardReporter>().reportClickTel("call")
            // Dialing sends two reports: the tel click and a separate dial event for the phoneNum
            // card type.
            get<NativeCardReporter>().reportDial("phoneNum")
            ContactShowUtil.startDial(context, phoneNumber)
        }
    }

    private fun initTexts(phoneNumber: String, name: String?) {
        viewGroup.findViewById<TextView>(R.id.doc_card_content_primary_text).apply {
            ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody1")
            ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
        }
        viewGroup.findViewById<TextView>(R.id.doc_card_content_secondary_text).apply {
            ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody2")
            ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
        }
        val showFormattedPhoneNumber = ContactUtil.getShowFormatNum(phoneNumber).let {
            "\u202D$it\u202C"   // 用 LRO 和 PDF 控制符包裹号码，保证号码从左到右显示
        }
        // With no name, the number becomes the primary line and the secondary line is hidden. With
        // a name, the number moves to the secondary line and it is shown. Both branches set
        // visibility because the same view is reused across binds.
        if (name.isNullOrEmpty()) {
            viewGroup.findViewById<TextView>(R.id.doc_card_content_primary_text).text = showFormattedPhoneNumber
            viewGroup.findViewById<TextView>(R.id.doc_card_content_secondary_text).visibility = View.GONE
        }else {
            viewGroup.findViewById<TextView>(R.id.doc_card_content_primary_text).text = name
            viewGroup.findViewById<TextView>(R.id.doc_card_content_secondary_text).text = showFormattedPhoneNumber
            viewGroup.findViewById<TextView>(R.id.doc_card_content_secondary_text).visibility = View.VISIBLE
        }
    }

    override fun bindData(data: BaseNativeCardData) {
        // Every branch of the when either assigns phoneNumber or returns, so it is set before the
        // init calls; TelNativeCardData carries no name, which leaves name null.
        lateinit var phoneNumber: String
        var name: String? = null
        when (data) {
            is TelNativeCardData -> phoneNumber = data.tel
            is ContactRelationNativeCardData -> {
                phoneNumber = data.tel
                name = data.name
            }
            else -> return
        }
        initAvatar(phoneNumber)
        initTexts(phoneNumber, name)
        initButtons(phoneNumber, name)
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // The source is the "source_key" extra of the hosting Activity's intent. It falls back to
        // "NORMAL" when the context is not an Activity or the extra is absent.
        val source = if (context is Activity) {
            IntentExtraUtils.getStringExtra(context.intent, "source_key") ?: "NORMAL"
        } else {
            "NORMAL"
        }
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", source)
    }

    override fun getView(): View = viewGroup

    override fun getCardType(): String = "phoneNum"

}
