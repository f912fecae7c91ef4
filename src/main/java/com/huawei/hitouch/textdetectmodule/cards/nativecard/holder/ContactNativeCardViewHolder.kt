/*
 * Builds a standalone contact card from its own inflated layout instead of the shared card
 * builder. The layout is inflated once, on first access through bindData or getView. bindData then
 * fills in the avatar, name and number and wires three click targets for detail, SMS and dial.
 * Each click first sends a report through a NativeCardReporter fetched from Koin, then acts on the
 * bound data. reportShowCard works out the source type itself from the hosting Activity's intent.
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
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactOneself
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.drawable.ContactAvatarDrawable
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ResourceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 联系人卡片
 */
class ContactNativeCardViewHolder(private val context: Context) : NativeCardViewHolder, KoinComponent {

    /**
     * Because this is lazy, the inflation and styling below run once per holder, and getView and
     * every bindData share this same view tree.
     */
    private val cardView: ViewGroup by lazy {
        (LayoutInflater.from(context).inflate(
                R.layout.view_contact_native_card,
                null,
                false
        ) as ViewGroup).also { group ->
            group.findViewById<ViewStub>(R.id.doc_card_content).also {
                it.layoutResource = R.layout.view_contact_native_content
            }.inflate()
            group.findViewById<ImageView>(R.id.doc_card_icon).also {
                it.setImageResource(R.drawable.ic_card_contact)
            }
            group.findViewById<TextView>(R.id.doc_card_title).also {
                it.text = context.resources.getString(R.string.chinese_only_contact)
                ResourceUtil.setHwTextSize(it, "androidhwext:attr/textSizeBody3")
                ResourceUtil.applyTextAppearance(it, "androidhwext:attr/textFontFamilyRegular")
            }
            group.findViewById<TextView>(R.id.place_holder_text_view_1).also {
                ResourceUtil.setHwTextSize(it, "androidhwext:attr/textSizeBody1")
                ResourceUtil.applyTextAppearance(it, "androidhwext:attr/textFontFamilyRegular")
            }
            group.findViewById<TextView>(R.id.place_holder_text_view_2).also {
                ResourceUtil.setHwTextSize(it, "androidhwext:attr/textSizeBody2")
                ResourceUtil.applyTextAppearance(it, "androidhwext:attr/textFontFamilyRegular")
            }
        }
    }

    override fun bindData(data: BaseNativeCardData) {
        if (data !is ContactNativeCardData) {
            return
        }
        // Views are looked up from cardView on every bind, so binding new data rewrites the texts
        // and replaces each click listener set by an earlier bind.
        cardView.findViewById<ImageView>(R.id.doc_card_avatar).also {
            it.setImageDrawable(ContactAvatarDrawable.createDrawable(context, data as ContactOneself))
        }
        val cardContentPrimaryText = cardView.findViewById<TextView>(R.id.doc_card_content_primary_text).also {
            ResourceUtil.setHwTextSize(it, "androidhwext:attr/textSizeBody1")
            ResourceUtil.applyTextAppearance(it, "androidhwext:attr/textFontFamilyRegular")
        }
        val cardContentSecondaryText = cardView.findViewById<TextView>(R.id.doc_card_content_secondary_text).also {
            ResourceUtil.setHwTextSize(it, "androidhwext:attr/textSizeBody2")
            ResourceUtil.applyTextAppearance(it, "androidhwext:attr/textFontFamilyRegular")
        }
        // The same wrapped string is used whether the number is shown on the primary or the
        // secondary line.
        val formatNum = "\u202D${ContactUtil.getShowFormatNum(data.tel)}\u202C" // 用方向控制符包裹号码, 保持从左到右显示
        // With a name, the name takes the first line and the number moves to the second line. That
        // line is made visible again because an earlier nameless bind may have hidden it. With a
        // null name, the number alone fills the first line.
        data.name?.let {
            cardContentPrimaryText.text = it
            cardContentSecondaryText.text = formatNum
            cardContentSecondaryText.visibility = View.VISIBLE
        } ?: run {
            cardContentPrimaryText.text = formatNum
            cardContentSecondaryText.visibility = View.GONE
        }
        cardView.findViewById<View>(R.id.content).also {
            it.setOnClickListener {
                get<NativeCardReporter>().reportClickContact("card")
                // When showDetailFunction is null, the click is still reported but nothing else
                // happens.
                data.showDetailFunction?.invoke()
            }
        }
        cardView.findViewById<View>(R.id.doc_card_mms).also {
            it.setOnClickListener {
                get<NativeCardReporter>().reportClickContact("send_sms")
                ContactShowUtil.startSendSms(context, data.tel)
            }
        }
        cardView.findViewById<View>(R.id.doc_card_dial).also { 
            it.setOnClickListener {
                // A dial tap sends two reports, a dial report and a contact-click report, before
                // starting the dial.
                get<NativeCardReporter>().reportDial("contacts")
                get<NativeCardReporter>().reportClickContact("call")
                ContactShowUtil.startDial(context, data.tel)
            }
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // Only an Activity carries an intent, so any other context reports "NORMAL", as does an
        // Activity whose intent lacks the "source_key" extra.
        val sourceType = if (context is Activity) {
            IntentExtraUtils.getStringExtra(context.intent, "source_key") ?: "NORMAL"
        } else {
            "NORMAL"
        }
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", sourceType)
    }

    override fun getView(): View {
        return cardView
    }

    override fun getCardType(): String = "contacts"
}
