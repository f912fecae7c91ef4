/*
 * Builds a card for Douyin data: bindData pulls content and action views from Koin, wires both to
 * one click handler, and fills the shared card builder from the base class. A click opens the
 * data's web URL through the injected jumper and reports the click, while showing the card is
 * reported separately under the type "tiktok".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.DouyinCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.DouyinCardContent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DouyinNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {
    private val thirdUrlJumpStrategy: ThirdPartyJumper by inject()
    private val nativeCardReporter: NativeCardReporter by inject()

    /**
     * Skips both the jump and the click report when webURL is empty or whitespace, so a card
     * without a link only logs a warning; the click report is made only after a jump attempt.
     */
    private fun playDouyin(data: DouYinNativeCardData) {
        val url = data.webURL
        if (url.isBlank()) {
            Logger.logWarn(TAG, "playDouyin url is blank")
            return
        }
        thirdUrlJumpStrategy.jumpToThird(context, url)
        nativeCardReporter.reportClickDouyinCard()
    }

    override fun bindData(data: BaseNativeCardData) {
        // Data of any other type leaves the builder untouched.
        if (data !is DouYinNativeCardData) {
            return
        }
        // Content and action are resolved with the same context and data, and each click calls
        // playDouyin with the data captured here.
        val cardContent = get<DouyinCardContent> { parametersOf(context, data) }
        cardContent.setOnClickListener { playDouyin(data) }
        val cardAction = get<DouyinCardActionItem> { parametersOf(context, data) }
        cardAction.setOnClickListener { playDouyin(data) }
        defaultCardBuilder.setCardHeader(createCardHeader(context.getString(R.string.douyin_card_title), R.drawable.douyin_title))
            .setCardContent(cardContent)
            .setCardAction(cardAction)
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        nativeCardReporter.reportShowServiceCard(getCardType(), "抖音", sourceType)
    }

    override fun getCardType() = "tiktok"

    companion object {
        private const val TAG = "DouyinNativeCardViewHolder"
    }
}
