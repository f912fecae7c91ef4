/*
 * Renders a hot-words product card from a HotWordsNativeCardData. On bind it chooses a coupon or
 * product background from the coupon amount, loads the provider icon and title, and registers a
 * click that reports and then hands the data to the selection helper. Each view lookup is lazy and
 * reads from the same root, which is inflated once on first use. The "coupon"/"product" label sent
 * with both the style report and the click report comes from the same hasCouponCardData check.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.mivenor.MivenorData
import app.mivenor.MivenorReporter
import app.translate.report.StyleReporter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotwordsproduct.HotWordsNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.HotWordSelectionHelper
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class HotWordsNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {

    /**
     * Inflated with a null parent, so no parent layout params apply. It is created on the first
     * getView call or the first child lookup, and then reused for every bind.
     */
    private val hotWordsNativeCardView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hot_words_card_layout, null)
    }

    /**
     * Resolved through Koin with this holder's context as its parameter. It is only used when the
     * card is clicked.
     */
    private val hotWordsSelectionHelper: HotWordSelectionHelper by inject { parametersOf(context) }

    private val backgroundLayout by lazy {
        hotWordsNativeCardView.findViewById<RelativeLayout>(R.id.hot_words_background)
    }

    private val providerIcon by lazy {
        hotWordsNativeCardView.findViewById<ImageView>(R.id.hot_words_icon)
    }

    private val productTitle by lazy {
        hotWordsNativeCardView.findViewById<HwTextView>(R.id.hot_words_title)
    }

    private val couponPriceUnit by lazy {
        hotWordsNativeCardView.findViewById<HwTextView>(R.id.hot_words_price_unit)
    }

    private val couponPrice by lazy {
        hotWordsNativeCardView.findViewById<HwTextView>(R.id.hot_words_price)
    }

    override fun getCardType(): String {
        return "hotwords"
    }

    override fun getView(): View {
        return hotWordsNativeCardView
    }

    /**
     * Data of any other type leaves the views unchanged. Only the coupon branch touches the price
     * views.
     */
    override fun bindData(data: BaseNativeCardData) {
        if (data is HotWordsNativeCardData) {
            if (hasCouponCardData(data)) {
                backgroundLayout.background = context.getDrawable(R.drawable.hot_words_coupon_bg)
                addCouponPrice(data)
            } else {
                backgroundLayout.background = context.getDrawable(R.drawable.hot_words_product_bg)
            }
            // With an empty icon URL nothing is loaded, so providerIcon keeps whatever the layout
            // or an earlier bind left there.
            if (data.iconImage.isNotEmpty()) {
                ImageLoader.createBuilder(context).apply {
                    loadUrl(data.iconImage)
                    rotate(R.drawable.baike_default)
                    withPlaceholder(R.drawable.baike_default)
                    fitCenter()
                    withRadius(BaseAppUtil.dpToPx(6.0f))
                    into(providerIcon)
                }
            }
            productTitle.text = data.title
            BaseAppUtil.setTextSizeLarge145(productTitle, TITLE_TEXT_SIZE)
            // The listener captures this bind's data. A later bind replaces it, so a click always
            // uses the most recent data.
            hotWordsNativeCardView.setOnClickListener {
                jumpToDetailPage(data)
            }
            // Sends the provider together with "coupon" or "product", as decided by
            // hasCouponCardData.
            get<StyleReporter>().reportProviderStyle(data.provider, getHotWordsCardType(data))
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // The provider argument is an empty string here, while the hotel holder passes its
        // provider name.
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", sourceType)
    }

    private fun addCouponPrice(data: HotWordsNativeCardData) {
        couponPrice.visibility = View.VISIBLE
        couponPriceUnit.visibility = View.VISIBLE
        couponPriceUnit.text = data.priceUnit
        couponPrice.text = data.couponAmount
    }

    private fun jumpToDetailPage(data: HotWordsNativeCardData) {
        // The click is reported before the helper jumps.
        get<NativeCardReporter>().clickHotWordsProductCard(data.provider, getHotWordsCardType(data))
        MivenorReporter.reportMivenor(MivenorData("click", "3", data.abilityId,
                "0000000000", "1"))
        hotWordsSelectionHelper.jump(data)
    }

    /**
     * For example, couponAmount "5" gives "coupon", while "" or "0" gives "product".
     */
    private fun getHotWordsCardType(data: HotWordsNativeCardData) = if (hasCouponCardData(data)) "coupon" else "product"

    private fun hasCouponCardData(data: HotWordsNativeCardData): Boolean {
        val couponAmount = data.couponAmount
        // The isNotEmpty check runs first, so toInt is never called on an empty amount. For
        // example, "10" gives true and "0" gives false.
        return couponAmount.isNotEmpty() && couponAmount.toInt() > 0
    }

    companion object {
        private const val TAG = "HotWordsNativeCardViewHolder"
        /**
         * Passed to setTextSizeLarge145 as the title size.
         */
        private const val TITLE_TEXT_SIZE = 12
    }
}
