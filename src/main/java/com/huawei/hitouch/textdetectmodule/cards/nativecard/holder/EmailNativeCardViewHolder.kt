/*
 * Shows email addresses as a native card built from its own inflated layout rather than the shared
 * card builder. bindData fills a ViewStub with the email list layout, sets the icon and title,
 * binds the addresses to a list adapter and, with several addresses, shows a button that sends to
 * all of them. getView returns the same lazily inflated view, and reportShowCard takes its source
 * from the launching Activity's intent.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.bean.EmailListAdapter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.EmailNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ResourceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EmailNativeCardViewHolder(private val context: Context) : NativeCardViewHolder, KoinComponent {
    /**
     * Inflated on first access with no parent, so whoever attaches getView() to a container
     * decides its layout params; getView and bindData share this one instance.
     */
    private val contentView: ViewGroup by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_contact_native_card, null, false) as ViewGroup
    }

    private fun initEmailMultipleButton(emails: List<String>, contentView: View) {
        // With zero or one address the multiple-send layout keeps the visibility the layout file
        // gives it; three addresses, for example, show it and send to all three.
        if (emails.size > 1) {
            contentView.findViewById<View>(R.id.doc_card_email_multiple_layout).setVisibility(View.VISIBLE)
            val emailBtn = contentView.findViewById<TextView>(R.id.doc_card_email_multiple)
            ResourceUtil.applyTextAppearance(emailBtn, "androidhwext:attr/textFontFamilyMedium")
            emailBtn.setOnClickListener(View.OnClickListener {
                get<NativeCardReporter>().reportClickEmail("multiple")
                // A false result shows a short toast and a true one shows nothing; the click is
                // reported before the send is attempted, whatever the outcome.
                ContactShowUtil.sendEmails(emails) { result ->
                    if (!result) {
                        Toast.makeText(
                            context,
                            com.huawei.hitouch.cardprocessmodule.R.string.hitouch_missing_app_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }
    }

    override fun bindData(data: BaseNativeCardData) {
        if (data !is EmailNativeCardData) {
            return
        }
        // The stub's layout resource is set before inflate(), which replaces the stub in the
        // hierarchy with the email list layout.
        val contentStub: ViewStub = contentView.findViewById(R.id.doc_card_content)
        contentStub.setLayoutResource(R.layout.doc_list_item_email_card_layout)
        contentStub.inflate()

        val icon = contentView.findViewById<ImageView>(R.id.doc_card_icon)
        icon.setImageResource(R.drawable.ic_card_email)
        val title = contentView.findViewById<TextView>(R.id.doc_card_title)
        title.text = context.resources.getString(R.string.chinese_only_doc_type_email)
        ResourceUtil.setHwTextSize(title, "androidhwext:attr/textSizeBody3")
        ResourceUtil.applyTextAppearance(title, "androidhwext:attr/textFontFamilyRegular")

        // Only the address strings go to the multiple-send button, while the adapter gets the full
        // email objects.
        val emails = data.emails.map { it.address }
        initEmailMultipleButton(emails, contentView)
        val emailListView = contentView.findViewById<ListView>(R.id.doc_card_email_list)
        emailListView.setDividerHeight(0)
        val emailListAdapter = EmailListAdapter(context, data.emails)
        emailListView.adapter = emailListAdapter
        emailListView.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Source falls back to "NORMAL" both when context is not an Activity and when its intent has
     * no source_key extra; the label argument is empty.
     */
    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().reportShowServiceCard(
            getCardType(),
            "",
            if (context is Activity) {
                IntentExtraUtils.getStringExtra((context as Activity).intent, "source_key")
                    ?: "NORMAL"
            } else {
                "NORMAL"
            }
        )
    }

    override fun getCardType() = "email"

    override fun getView(): View = contentView
}
