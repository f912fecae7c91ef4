/*
 * Shows an encyclopedia entry as a native card. The header comes from the sougou_card_title string
 * and icon, and the content is a BaikeCommonCardContent built from the entry's title, abstract and
 * picture. Tapping the content opens the entry URL through the injected ThirdPartyJumper and then
 * reports the click. Showing the card reports it under type "baike" with a fixed category label.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike.BaikeNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.BaikeCommonCardContent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class BaikeNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {
    companion object {
        private const val TAG = "BaikeNativeCardViewHolder"
    }

    private val thirdUrlJumpStrategy: ThirdPartyJumper by inject()

    override fun getCardType(): String = "baike"

    override fun bindData(data: BaseNativeCardData) {
        if (data is BaikeNativeCardData) {
            // The content is resolved from Koin, with the context and card data passed as
            // parameters.
            val commonCardContent = get<BaikeCommonCardContent> {
                parametersOf(context, BaikeCommonCardContent.CommonCardData(
                    title = data.baikeTitle, abstract = data.baikeAbstract,
                    pictureUrl = data.baikeImg))
            }.apply {
                setContentOnClickListener {
                    // The listener captures data.baikeUrl when bindData runs, so each tap opens
                    // that URL.
                    loadBaikeUrl(data.baikeUrl)
                }
            }
            defaultCardBuilder
                .setCardHeader(createCardHeader(
                    context.getString(R.string.sougou_card_title), R.drawable.ic_hitouch_sogou))
                .setCardContent(commonCardContent)
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>()
            .reportShowServiceCard(getCardType(), "\u641c\u72d7\u767e\u79d1", sourceType)
    }

    private fun loadBaikeUrl(url: String) {
        // A blank URL only logs a warning. No jump happens and no click is reported, so a click is
        // reported only for a non-blank URL after jumpToThird returns.
        if (url.isBlank()) {
            Logger.logWarn(TAG, "loadBaikeUrl is blank")
            return
        }
        thirdUrlJumpStrategy.jumpToThird(context, url)
        get<NativeCardReporter>().reportClickBaikeCard()
    }
}
