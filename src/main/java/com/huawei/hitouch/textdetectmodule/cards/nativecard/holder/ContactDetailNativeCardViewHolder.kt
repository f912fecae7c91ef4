/*
 * Shows the contact-detail card. For ContactDetailNativeCardData it sets a header with the contact
 * icon and hands the whole data object to ContactDetailCardContent. The show report passes an
 * empty second argument and the inherited sourceType.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactDetailNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ContactDetailCardContent
import org.koin.core.component.get

/**
 * 联系人详情卡片ViewHolder
 */
class ContactDetailNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {

    override fun bindData(data: BaseNativeCardData) {
        Logger.logInfo(TAG, "bindData")
        // Other data types are logged on entry but otherwise ignored, which leaves the card
        // builder unchanged.
        if (data !is ContactDetailNativeCardData) {
            return
        }
        defaultCardBuilder.setCardHeader(
                createCardHeader(
                        "\u8054\u7cfb\u4eba",
                        R.drawable.ic_card_contact
                )
        ).setCardContent(
                ContactDetailCardContent(context, data)
        )
    }

    override fun getCardType(): String = "contacts"

    override fun reportShowCard(data: BaseNativeCardData) {
        // The reporter is looked up from Koin on each call rather than held in a field.
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", sourceType)
    }

    companion object {
        private const val TAG = "ContactDetailNativeCardViewHolder"
    }
}
