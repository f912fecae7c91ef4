package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoSubCardData
import com.huawei.hitouch.textdetectmodule.taobao.TaobaoTipsView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.uikit.hwtextview.widget.HwTextView
import org.koin.core.component.KoinComponent

/**
 * Builds the product card view from cardData. Every child view is resolved lazily from one
 * inflated layout, so the layout is inflated on first access, whether that is getView() or
 * setContentOnClickListener().
 */
class TaobaoCardContent(private val context: Context, private val cardData: TaobaoSubCardData,
                        private val canShowTips: Boolean) : CardContent, KoinComponent {
    private val contentLayout by lazy {
        // With a null parent the root's layout_* attributes are not applied until the view is
        // added to a container.
        LayoutInflater.from(context).inflate(R.layout.taobao_subcard_layout, null)
    }
    private val title: HwTextView by lazy {
        contentLayout.findViewById<HwTextView>(R.id.taobao_card_title)
    }
    private val tips: TaobaoTipsView by lazy {
        contentLayout.findViewById<TaobaoTipsView>(R.id.taobao_card_tips)
    }
    private val currentPrice: HwTextView by lazy {
        contentLayout.findViewById<HwTextView>(R.id.taobao_card_currentprice)
    }

    private val originPrice: HwTextView by lazy {
        contentLayout.findViewById<HwTextView>(R.id.taobao_card_originprice)
    }

    private val payedNums: HwTextView by lazy {
        contentLayout.findViewById<HwTextView>(R.id.taobao_card_payed_nums)
    }
    private val goodsPicture: ImageView by lazy { contentLayout.findViewById<ImageView>(R.id.taobao_sub_card_goods_picture) }
    private val priceUnit: HwTextView by lazy {
        contentLayout.findViewById<HwTextView>(R.id.price_unit)
    }

    companion object {
        private const val TAG = "TaobaoCardContent"
        private const val CURRENTPRICE_TEXT_SIZE = 20
        private const val TITLE_TEXT_SIZE = 16
        private const val PAYNUMS_TEXT_SIZE = 12
    }
    private fun setFontText() {
        BaseAppUtil.setTextSizeLarge175(title, TITLE_TEXT_SIZE)
        BaseAppUtil.setTextSizeLarge175(priceUnit, PAYNUMS_TEXT_SIZE)
        BaseAppUtil.setTextSizeLarge175(currentPrice, CURRENTPRICE_TEXT_SIZE)
        BaseAppUtil.setTextSizeLarge175(originPrice, PAYNUMS_TEXT_SIZE)
        BaseAppUtil.setTextSizeLarge175(payedNums, PAYNUMS_TEXT_SIZE)
    }
    override fun getTag() = TAG
    override fun getView(): View {
        // INVISIBLE keeps the tips' space reserved. If canShowTips is false, visibility is left as
        // the layout defines it, but non-blank types still make the tips visible below.
        if (canShowTips) {
            tips.visibility = View.INVISIBLE
        }
        title.text = cardData.title
        if(cardData.types.isNotBlank()) {
            tips.visibility = View.VISIBLE
            tips.setTipsData(cardData.types)
        }
        if (cardData.subTitle.isNotBlank()) {
            currentPrice.text = cardData.subTitle
            // The original price is shown only when present and different from the current price.
            // Otherwise the view keeps its layout state.
            if (cardData.originPrice.isNotBlank() && cardData.subTitle != cardData.originPrice) {
                originPrice.visibility = View.VISIBLE
                // Original price is shown struck through
                originPrice.paintFlags = originPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                originPrice.text = String.format(context.getString(R.string.taobao_card_price), cardData.originPrice)
            } else {
                Logger.info(TAG, "cardData.originPrice is empty or is equal with subTitle")
            }
        }
        if (cardData.soldNum.isNotBlank()) {
            payedNums.text = String.format(context.getString(R.string.taobao_card_payednum), cardData.soldNum)
        }
        // A blank URL skips loading, so the picture keeps whatever the layout provides. A failed
        // load shows the same drawable as the placeholder.
        if (cardData.image.isNotBlank()) {
            val imageTransform = ImageLoader.createBuilder(context)
            imageTransform.loadUrl(cardData.image)
            // A 6 dp corner radius is converted to pixels for the current density.
            imageTransform.withRadius(BaseAppUtil.dpToPx(6f))
            imageTransform.withPlaceholder(R.drawable.baike_default)
            imageTransform.withError(R.drawable.baike_default)
            imageTransform.centerCrop()
            imageTransform.into(goodsPicture)
        }
        // Sizes are applied after the texts on every getView() call.
        setFontText()
        return contentLayout
    }
    fun setContentOnClickListener(listener: View.OnClickListener) {
        contentLayout.setOnClickListener(listener)
    }
}
