/*
 * Turns a location card's data into action URIs for dialing, map navigation and taxi booking, and
 * hands each one to the injected NativeJumpActivityStrategy, which routes it through the unlock
 * controller to the schema handler. Query strings are built by plain concatenation of the
 * companion constants. Only the name and address are percent-encoded; the coordinates are appended
 * in their string form. Dial and taxi actions are also reported through the injected
 * NativeCardReporter before the jump starts.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LocationCardController : KoinComponent {
    /**
     * Koin resolves this lazily, on first use, through by inject().
     */
    private val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()
    private val nativeCardReporter: NativeCardReporter by inject()

    /**
     * Produces name&destination_address=address&destination_lng=lng&destination_lat=lat, with each
     * name and address percent-encoded as query values.
     */
    private fun getLocationUrl(locationData: LocationData): String {
        return Uri.encode(locationData.addressName) + ADDRESS + Uri.encode(locationData.address) + LONGITUDE + locationData.lng + LATITUDE + locationData.lat
    }

    // Map cards use the address name as the destination address as well.
    private fun getMapLocationUrl(locationData: LocationData): String {
        return Uri.encode(locationData.addressName) + ADDRESS + Uri.encode(locationData.addressName) + LONGITUDE + locationData.lng + LATITUDE + locationData.lat
    }

    fun dial(context: Context, phoneNumber: String, cardType: String) {
        Logger.logInfo(TAG, "dial")
        // Splits on commas and semicolons and dials only the first piece, so "123,456;789" dials
        // 123. An empty input yields one empty string, so the URI then carries no number.
        val numbers = Regex("[,;]").split(phoneNumber, 0)
        // Reporting happens before the jump, whatever the split produced.
        nativeCardReporter.reportDial(cardType)
        if (numbers.isNotEmpty()) {
            // For "123" and card type "x", the URI is DIAL_PREFIX followed by 123&type=x.
            nativeJumpActivityStrategy.jumpActivity(context, DIAL_PREFIX + numbers[0] + DIAL_TYPE + cardType)
        }
    }

    fun openMap(context: Context, locationData: LocationData) {
        Logger.logInfo(TAG, "openMap")
        // Map cards use the name as both destination fields and end with action_type=1. Every
        // other card type uses the real address and ends with action_type=2.
        nativeJumpActivityStrategy.jumpActivity(
            context,
            if (locationData.cardType == "map") MAP_PREFIX + getMapLocationUrl(locationData) + MAP_ADDRESS_SUFFIX
            else MAP_PREFIX + getLocationUrl(locationData) + MAP_SUFFIX
        )
    }

    fun takeTaxi(context: Context, locationData: LocationData) {
        // The report uses "open" as its action label and comes before logging and the jump.
        nativeCardReporter.reportTakeTaxi(locationData.cardType, "open")
        Logger.logInfo(TAG, "takeTaxi")
        // Uses the same destination query as a non-map openMap call and differs only in prefix and
        // suffix.
        nativeJumpActivityStrategy.jumpActivity(context, TAXI_PREFIX + getLocationUrl(locationData) + TAXI_SUFFIX)
    }

    companion object {
        private const val ADDRESS = "&destination_address="
        private const val DIAL_PREFIX = "hitouch://com.huawei.hitouch/tel?numbers="
        private const val DIAL_TYPE = "&type="
        private const val LATITUDE = "&destination_lat="
        private const val LONGITUDE = "&destination_lng="
        /**
         * destination_city is sent with an empty value in all three suffixes.
         */
        private const val MAP_ADDRESS_SUFFIX = "&destination_city=&maptype=1&route_type=1&action_type=1"
        private const val MAP_PREFIX = "hiaction://com.huawei.hiaction/gotomap?destination_name="
        private const val MAP_SUFFIX = "&destination_city=&maptype=1&route_type=1&action_type=2"
        private const val TAG = "LocationCardController"
        private const val TAXI_PREFIX = "hiaction://com.huawei.hiaction/gototaxi?destination_name="
        private const val TAXI_SUFFIX = "&destination_city=&maptype=1&biz=1"
    }
}
