/*
 * Builds the book card. When it is bound to book data, it wraps the book name, brief and image in
 * a BaikeCommonCardContent, then gives the shared card builder a header and that content. Tapping
 * the content reports the click and opens the book link through the third-party jumper. The
 * reporter and the jumper come from Koin and are resolved lazily on first use, so a holder that is
 * never clicked or shown never fetches them.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book.BookNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.BaikeCommonCardContent
import org.koin.core.component.inject

/**
 * 书籍ViewHolder
 */
class BookNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {

    private val thirdUrlJumpStrategy: ThirdPartyJumper by inject()
    private val nativeCardReporter: NativeCardReporter by inject()

    override fun bindData(data: BaseNativeCardData) {

        // Any other data type leaves the card builder untouched, so this holder sets no header or
        // content for it.
        if (data is BookNativeCardData) {
            val contentView = BaikeCommonCardContent(context,
                    BaikeCommonCardContent.CommonCardData(data.bookName, data.brief, data.img))
                    .apply {
                        setContentOnClickListener {
                            nativeCardReporter.reportClickBookCard()
                            // The link is read from the bound data at click time, not at bind
                            // time.
                            loadBookUrl(data.link)
                        }
                    }
            defaultCardBuilder.setCardHeader(
                    createCardHeader(
                            context.getString(R.string.sougou_card_title),
                            R.drawable.ic_hitouch_sogou
                    )
            ).setCardContent(contentView)
        }
    }

    override fun getCardType(): String {
        return "book"
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        nativeCardReporter.reportShowServiceCard(getCardType(), "\u641c\u72d7\u767e\u79d1", sourceType)
    }

    private fun loadBookUrl(url: String) {
        // isBlank treats empty and whitespace-only links alike, so "" or "  " logs a warning and
        // opens nothing.
        if (url.isBlank()) {
            Logger.logWarn(TAG, "loadBookUrl is blank")
            return
        }
        thirdUrlJumpStrategy.jumpToThird(context, url)
    }

    companion object {
        private const val TAG = "BookNativeCardViewHolder"
    }
}
