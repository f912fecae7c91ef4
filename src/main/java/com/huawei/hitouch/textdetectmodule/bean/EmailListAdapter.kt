/*
 * Turns a list of email entries into list rows, each showing an address, an optional name and a
 * send button. Null entries are dropped at construction, so positions index only the remaining
 * emails. getView inflates a fresh row on every call, picking the layout by whether the entry has
 * a non-empty name, and stores the row's views in a ViewHolder tag for binding. Tapping the row or
 * its send button records a click report and passes the address to ContactShowUtil, which shows a
 * toast when no email could be sent.
 */
package com.huawei.hitouch.textdetectmodule.bean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.EmailNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.common2.ResourceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * filterNotNull runs before the base adapter sees the data, so getItem(position) counts only
 * non-null emails.
 */
class EmailListAdapter(context: Context, data: List<EmailNativeCardData.Email?>) : BasicAdapter<EmailNativeCardData.Email>(context, data.filterNotNull()), KoinComponent {

    /**
     * create item view by email
     *
     * @param isHaveName true for name, false for no name
     */
    private fun createItemView(isHaveName: Boolean) = if (!isHaveName) {
        LayoutInflater.from(context).inflate(R.layout.item_email_native_content, null)
    } else {
        LayoutInflater.from(context).inflate(R.layout.item_email_native_content_with_name, null)
    }.also {
        ResourceUtil.setHwTextSize(it.findViewById(R.id.text_address), "androidhwext:attr/textSizeBody1")
        ResourceUtil.applyTextAppearance(it.findViewById(R.id.text_address), "androidhwext:attr/textFontFamilyRegular")
        val name = it.findViewById<TextView>(R.id.text_name)
        // findViewById returns null when the inflated layout has no text_name view, so name
        // styling is skipped in that case.
        if (name != null) {
            ResourceUtil.setHwTextSize(name, "androidhwext:attr/textSizeBody2")
            ResourceUtil.applyTextAppearance(name, "androidhwext:attr/textFontFamilyRegular")
        }
        // The holder keeps a nullable name view so the same binding code works for both layouts.
        it.tag = ViewHolder(it.findViewById(R.id.text_address), it.findViewById(R.id.text_name), it.findViewById(R.id.doc_card_email_list_send))
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        Logger.logInfo(TAG, "getView: position is $position")
        val email: EmailNativeCardData.Email? = getItem(position)
        val emailAddress: String? = email?.address
        val emailName: String? = getItem(position)?.name
        // A name of null or "" selects the address-only layout; a name such as "Ann" selects the
        // layout with a name.
        return createItemView(!emailName.isNullOrEmpty()).apply {
            setOnClickListener {
                get<NativeCardReporter>().reportClickEmail("single")
                sendEmail(position)
            }
        }.also {
            val viewHolder: ViewHolder = it.tag as ViewHolder
            viewHolder.emailAddress.text = emailAddress ?: ""
            viewHolder.name?.text = emailName ?: ""
            // The send button gets the same report and send action as the whole row.
            viewHolder.sendButton.setOnClickListener {
                get<NativeCardReporter>().reportClickEmail("single")
                sendEmail(position)
            }
        }
    }

    private fun sendEmail(position: Int) {
        // A missing item yields an empty address; a false callback result shows the missing-app
        // toast.
        ContactShowUtil.sendEmail(getItem(position)?.address ?: "") { isEmailSent ->
            if (!isEmailSent) {
                Toast.makeText(context, com.huawei.hitouch.cardprocessmodule.R.string.hitouch_missing_app_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val TAG = "EmailListAdapter"
    }

    private data class ViewHolder(val emailAddress: TextView, val name: TextView?, val sendButton: View)
}
