/*
 * Builds a native card for express-delivery data, with header, content and action views
 * constructed directly from the data, and reports card display with the data's response source.
 * The display report also carries a flag derived from the injected ExpressCardHelper.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.ExpressCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ExpressCardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ExpressCardHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ExpressNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {
    override fun bindData(data: BaseNativeCardData) {
        Logger.logInfo(TAG, "bindData")
        if (data !is ExpressNativeCardData) {
            return
        }

        defaultCardBuilder.setCardHeader(createCardHeader("快递", R.drawable.ic_hitouch_cainiaoguoguo))
            .setCardContent(ExpressCardContent(context, data))
            .setCardAction(ExpressCardActionItem(context, data))
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // Non-express data produces no display report, matching the type check in bindData.
        if (data !is ExpressNativeCardData) {
            return
        }
        val helper = get<ExpressCardHelper>()
        val reporter = get<NativeCardReporter>()
        // The flag is "1" only when ability-center support and an FA link are both present;
        // supported but without a link gives "2". When support is false, isHaveFaLink is not
        // called.
        reporter.reportShowServiceCard(
            getCardType(),
            data.response.source,
            sourceType,
            faFlag = if (helper.isSupportAbilityCenter() && helper.isHaveFaLink(data)) "1" else "2"
        )
    }

    override fun getCardType() = "express"

    companion object {
        private const val TAG = "ExpressNativeCardViewHolder"
    }
}
