/*
 * Renders sport data as a card with only a header and a SportCardContent, and no action row.
 * bindData ignores data that is not SportNativeCardData. reportShowCard logs a show event via the
 * Koin-provided NativeCardReporter with a fixed provider label and the inherited sourceType.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context

import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport.SportNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.SportCardContent

import org.koin.core.component.get

class SportNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {

    override fun bindData(data: BaseNativeCardData) {
        if (data !is SportNativeCardData) {
            return
        }
        defaultCardBuilder.setCardHeader(
            createCardHeader(context.getString(R.string.title_sport), R.drawable.ic_hitouch_sport)).
        setCardContent(SportCardContent(context, data))
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().
            reportShowServiceCard(getCardType(), "直播吧", sourceType)
    }

    override fun getCardType(): String = "sport"
}
