/*
 * Renders restaurant data as a native card by filling the inherited defaultCardBuilder. bindData
 * ignores any other data type. Otherwise it sets a header, a RestaurantCardContent and, only when
 * there is a phone number or a location that passes validation, a LocationCardActionItem.
 * reportShowCard looks up NativeCardReporter through Koin and logs a show event with the provider
 * string and the inherited sourceType.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context

import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant.RestaurantNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.LocationCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.RestaurantCardContent

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class RestaurantNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {

    /**
     * Copies shop name, address, coordinates, card type and phone into a LocationData, then stores
     * the result of its own isNormalLocationDataValid check in isLocationLegal so callers read
     * validity without rechecking.
     */
    private fun getLocationCardData(card: RestaurantNativeCardData): LocationData = LocationData(card.shopName,
        card.address, card.lat, card.lng, card.cardType, card.phone).apply {
        isLocationLegal = isNormalLocationDataValid()
    }

    /**
     * A non-blank phone alone is enough, so the location is only checked when the phone is blank;
     * for example, a blank phone with a location that fails validation gives false and the card
     * gets no action row.
     */
    private fun isNeedToShowAction(card: RestaurantNativeCardData): Boolean =
        !card.phone.isBlank() || getLocationCardData(card).isLocationLegal

    override fun bindData(data: BaseNativeCardData) {
        if (data !is RestaurantNativeCardData) {
            return
        }
        defaultCardBuilder.setCardHeader(
            createCardHeader(context.getString(R.string.restaurant_provider), R.drawable.ic_hitouch_meituan)).
        setCardContent(RestaurantCardContent(context, data)).apply {
            if (isNeedToShowAction(data)) {
                setCardAction(LocationCardActionItem(context, getLocationCardData(data)))
            }
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>()
            .reportShowServiceCard(getCardType(), context.getString(R.string.restaurant_provider), sourceType)
    }

    override fun getCardType(): String = "restaurant"
}
