/*
 * Builds a hotel card through the inherited defaultCardBuilder. The header shows the hotel
 * provider name and icon, the content is a HotelCardContent from Koin, and a location action row
 * is added when there is a phone number or a valid location. Tapping the content reports the click
 * and, when the context is a FragmentActivity, swaps a HotelDetailFragment into
 * native_card_container.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.huawei.base.JitterClickFilter
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.detailfragment.HotelDetailFragment
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.LocationCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.HotelCardContent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class HotelNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {

    override fun getCardType(): String {
        return "hotel"
    }

    override fun bindData(data: BaseNativeCardData) {
        if (data is HotelNativeCardData) {
            // onSingleTap is the tap handler of this JitterClickFilter subclass. It closes over
            // the bound data.
            val clickListener = object : JitterClickFilter() {
                override fun onSingleTap() {
                    get<NativeCardReporter>().reportClickHotel()
                    // With a context that is not a FragmentActivity, the click is still reported
                    // but no detail page opens.
                    if (context is FragmentActivity) {
                        val fragment = HotelDetailFragment(data)
                        val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.native_card_container, fragment)
                        // Adding to the back stack lets Back pop the detail fragment and restore
                        // what the container showed before.
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }
                }
            }
            // Koin builds the content with both the context and this data as parameters.
            val content = get<HotelCardContent> {
                parametersOf(context, data)
            }
            content.setContentOnClickListener(clickListener)
            // The header uses the same hotel_provider string that reportShowCard sends as the
            // provider.
            val cardBuilder = defaultCardBuilder.setCardHeader(createCardHeader(
                    context.getString(R.string.hotel_provider), R.drawable.ic_hitouch_xiecheng))
                    .setCardContent(content)
            // The action row is only attached when isNeedToShowAction is true. Otherwise the card
            // has just a header and content.
            if (isNeedToShowAction(data)) {
                cardBuilder.setCardAction(LocationCardActionItem(context, getLocationCardData(data)))
            }
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), context.getString(R.string.hotel_provider), sourceType)
    }

    private fun isNeedToShowAction(data: HotelNativeCardData): Boolean {
        // For example, a blank telephone with an invalid location gives no action row, while a
        // non-blank telephone alone is enough.
        return data.telephone.isNotBlank() || getLocationCardData(data).isLocationLegal
    }

    private fun getLocationCardData(data: HotelNativeCardData): LocationData {
        // A new LocationData is built on every call, so isNeedToShowAction and the action item
        // each validate the location separately.
        val locationData = LocationData(data.hotelName, data.address, data.lat, data.lng, data.cardType, data.telephone)
        locationData.isLocationLegal = locationData.isNormalLocationDataValid()
        return locationData
    }
}
