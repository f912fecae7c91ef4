/*
 * Renders a point-of-interest result as a tourist card on the inherited defaultCardBuilder.
 * bindData skips data of other types and sets a header and a TouristCardContent. When a telephone
 * or a valid location exists, it also sets a LocationCardActionItem. reportShowCard logs the show
 * event through NativeCardReporter from Koin under the "poi" card type.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist.TouristNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.LocationCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.TouristCardContent

import org.koin.core.component.get

class TouristNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {

    companion object {
        private const val TAG: String = "NativeTouristCardViewHo"
    }

    /**
     * Maps poiName, address, coordinates, card type and telephone into a LocationData and records
     * the result of its isNormalLocationDataValid check in isLocationLegal.
     */
    private fun getLocationCardData(card: TouristNativeCardData): LocationData = LocationData(card.poiName, card.address, card.lat,
        card.lng, card.cardType, card.telephone).apply {
        isLocationLegal = isNormalLocationDataValid()
    }

    /**
     * When this is true, bindData builds a second LocationData for the action; for example, a
     * blank telephone with a location that fails validation gives false and no action.
     */
    private fun isNeedToShowAction(card: TouristNativeCardData): Boolean =
        !card.telephone.isBlank() || getLocationCardData(card).isLocationLegal

    override fun bindData(data: BaseNativeCardData) {
        // Logged before the type check, so it also appears for data that is then ignored.
        Logger.logInfo("${TAG}", "bindData")
        if (data !is TouristNativeCardData) {
            return
        }
        defaultCardBuilder.setCardHeader(createCardHeader(context.getString(R.string.tourist_title),
            R.drawable.ic_hitouch_mafengwo)).setCardContent(TouristCardContent(context, data)).apply {
                if (isNeedToShowAction(data)) {
                    setCardAction(LocationCardActionItem(context, getLocationCardData(data)))
                }
            }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().
            reportShowServiceCard(getCardType(), "马蜂窝自由行", sourceType)
    }

    override fun getCardType() = "poi"
}
