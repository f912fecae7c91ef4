/*
 * Builds a swipeable card of shopping items. bindData turns each usable sub card into a
 * header-plus-content card view, collects these in subCardView and hands that list to a
 * height-wrapping ViewPager with a dots indicator. Tapping an item reports the click, then opens
 * the item in its installed app through a hiaction link, or otherwise on its web page. Views are
 * inflated lazily once per holder and reused across binds.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.mivenor.MivenorData as ReportEvent
import app.mivenor.MivenorReporter as Reporter
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.encodeUri
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoCardsPagerAdapter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoSubCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.build.CardBuilder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.TaobaoCardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.WrapContentHeightViewPager
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.basicmodule.util.activity.ellipsisStyle
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator
import org.koin.core.component.get
import org.koin.core.component.inject

class TaobaoNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {
    private val thirdUrlJumpStrategy: ThirdPartyJumper by inject()
    private val appJumpStrategy: NativeJumpActivityStrategy by inject()
    /**
     * Inflated without a parent on first use by getView or by the pager and indicator lookups,
     * which search inside this view.
     */
    private val taobaoNativewCardview by lazy { LayoutInflater.from(context).inflate(R.layout.taobao_card_layout, null) }
    private val taobaoViewPager by lazy { taobaoNativewCardview.findViewById<WrapContentHeightViewPager>(R.id.taobao_cards_view_pager) }
    private val viewPagerIndicator by lazy { taobaoNativewCardview.findViewById<HwDotsPageIndicator>(R.id.navigate_indicator) }
    /**
     * Cleared and refilled on every bind with only the sub cards that pass the filter; the pager
     * adapter is given this same list object.
     */
    val subCardView: MutableList<View> = ArrayList()

    override fun getView(): View {
        return taobaoNativewCardview
    }

    override fun getCardType(): String {
        return "taobao"
    }

    override fun bindData(baseData: BaseNativeCardData) {
        // Any other card data is ignored, which leaves the previously bound pages in place.
        if (baseData !is TaobaoNativeCardData) {
            return
        }

        // Computed over all sub cards, including ones skipped below, so a single item with
        // non-empty types makes every content view compact.
        val isContentCompact = canShowTips(baseData)
        subCardView.clear()
        // subCards must be non-null here, and each entry must be a TaobaoSubCardData, or the !! or
        // the cast throws.
        baseData.subCards!!.forEach { subCard ->
            val subCardData = subCard as TaobaoSubCardData
            // The exposure event is sent for every sub card before filtering, so skipped items are
            // still reported.
            Reporter.reportMivenor(ReportEvent("exposure", "3", subCardData.abilityId, "0000000000", ""))
            // Items with no title or with originPrice exactly "0" get no page; for example, 3 sub
            // cards with one priced "0" yield 2 pages.
            if (TextUtils.isEmpty(subCardData.title) || NO_PRICE == subCardData.originPrice) {
                return@forEach
            }
            val taobaoContentView = TaobaoCardContent(context, subCardData, isContentCompact)
            taobaoContentView.setContentOnClickListener {
                jumpToDetailPage(subCardData)
            }
            val cardBuilder = get<CardBuilder>()
            val cardHeader = createCardHeader(context.getString(R.string.taobao_card_title), R.drawable.ic_hitouch_taobao)
            cardHeader.getView().findViewById<TextView>(R.id.doc_card_title).ellipsisStyle(HEAD_TITLE_TEXT_SIZE)
            cardBuilder.setCardHeader(cardHeader).setCardContent(taobaoContentView)
            // This local name shadows the field, so the add below has to go through
            // this.subCardView.
            val subCardView = cardBuilder.getCard().createCard(context)
            this.subCardView.add(subCardView!!)
        }

        taobaoViewPager.adapter = TaobaoCardsPagerAdapter(subCardView)
        taobaoViewPager.pageMargin = context.resources.getDimensionPixelSize(R.dimen.ui_12_dp)
        // With 0 or 1 page the dots are hidden; from 2 pages on they are shown and bound to the
        // pager.
        if (subCardView.size < LOWER_LIMIT_OF_SUBCARDVIEW_SIZE) {
            viewPagerIndicator.visibility = View.GONE
        } else {
            viewPagerIndicator.visibility = View.VISIBLE
            viewPagerIndicator.setViewPager(taobaoViewPager)
        }
        // This report fires on every bind, even when every sub card was skipped and the pager is
        // empty.
        get<NativeCardReporter>().reportGenerateServiceCard()
    }

    private fun canShowTips(dataBean: TaobaoNativeCardData): Boolean {
        dataBean.subCards.forEach {
            if (!TextUtils.isEmpty((it as TaobaoSubCardData).types)) {
                return true
            }
        }
        return false
    }

    private fun jumpToDetailPage(subCardData: TaobaoSubCardData) {
        get<NativeCardReporter>().reportClickTaobaoCard()
        Reporter.reportMivenor(ReportEvent("click", "3", subCardData.abilityId, "0000000000", "1"))
        // Open the installed app through its deep link first, fall back to the web page otherwise.
        val isAppJumpSuccess = if (!TextUtils.isEmpty(subCardData.appPackage) && !TextUtils.isEmpty(subCardData.deepLinkUrl) &&
            PackageManagerUtil.isAppInstalled(context, subCardData.appPackage)) {
            // Only the deep link is passed through encodeUri; the package name is appended
            // unchanged. The Boolean returned by jumpActivity decides whether the web fallback
            // runs.
            val url = "hiaction://com.huawei.hiaction/launchapp?pkg=" + subCardData.appPackage + "&url=" + subCardData.deepLinkUrl.encodeUri()
            appJumpStrategy.jumpActivity(context, url)
        } else {
            false
        }

        // Reached both when the app route was not tried and when jumpActivity returned false; with
        // no webUrl, nothing opens and only a log line is written.
        if (!isAppJumpSuccess) {
            if (!TextUtils.isEmpty(subCardData.webUrl)) {
                thirdUrlJumpStrategy.jumpToThird(context, subCardData.webUrl)
            } else {
                Logger.info(TAG, "subCardData.webUrl is empty")
            }
        }
    }

    override fun reportShowCard(baseData: BaseNativeCardData) {
        // baseData is not read; the report always carries the card type "taobao", an empty second
        // value and the holder's sourceType.
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", sourceType)
    }

    companion object {
        private const val TAG = "TaobaoNativeCardViewHolder"
        private const val NO_PRICE = "0"
        private const val HEAD_TITLE_TEXT_SIZE = 12
        private const val LOWER_LIMIT_OF_SUBCARDVIEW_SIZE = 2
    }
}
