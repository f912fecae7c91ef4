/*
 * Builds the native map card. For map data it turns the card's name, address and coordinates into
 * a LocationData and checks whether that location is legal. It then fills the shared card builder
 * with a location header and map content, plus a location action for legal locations only. Card
 * generation and display are both reported through the NativeCardReporter fetched from Koin.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context

import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.map.MapNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.LocationCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.MapCardContent

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class MapNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {
    override fun getCardType(): String {
        return "map"
    }

    override fun bindData(data: BaseNativeCardData) {
        // Any other data type leaves the builder untouched and reports nothing.
        if (data is MapNativeCardData) {
            val locationData: LocationData = getLocationData(data)
            // The action is only added when the location is legal
            defaultCardBuilder.setCardHeader(createCardHeader(context.getString(R.string.title_location), R.drawable.ic_hitouch_map)).setCardContent(MapCardContent(context, locationData)).takeIf {
                // takeIf yields null for an illegal location, so the safe call skips setCardAction
                // while the header and content stay set.
                locationData.isLocationLegal
            }?.setCardAction(LocationCardActionItem(context, locationData))
            get<NativeCardReporter>().reportGenerateServiceCard()
        }
    }

    private fun getLocationData(data: MapNativeCardData): LocationData {
        // The last field is always empty for map cards; legality is computed once here and stored
        // on the object.
        val locationData = LocationData(data.displayName, data.address, data.lat, data.lng, data.cardType, "")
        locationData.isLocationLegal = locationData.isMapLocationDataLegal()
        return locationData
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", sourceType)
    }
}
