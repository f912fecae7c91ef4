package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.LocationCardController
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Builds the action row for a location card: call, taxi and route buttons, each shown only when
 * the location data supports it, with clicks handed to the injected controller.
 */
class LocationCardActionItem(val context: Context, private val locationData: LocationData) : CardAction, KoinComponent {
    private val locationCardController: LocationCardController by inject()

    /**
     * Inflated once, on first access, with no parent. The three button fields below look up their
     * views inside it, so repeated getView calls return and rewire the same view.
     */
    private val locationActionLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.location_action_layout, null)
    }

    private val call: TextView by lazy {
        locationActionLayout.findViewById<TextView>(R.id.call)
    }

    private val takeTaxi: TextView by lazy {
        locationActionLayout.findViewById<TextView>(R.id.take_taxi)
    }

    private val locationRoute: TextView by lazy {
        locationActionLayout.findViewById<TextView>(R.id.location_route)
    }

    companion object {
        private const val TAG = "SingleCardActionItem"
    }

    override fun getTag(): String = TAG

    /**
     * A tablet offers calling only when the device reports telephony; any non-tablet is assumed
     * able to call.
     */
    private fun isDeviceSupportCall(): Boolean {
        return if (ScreenUtil.isTablet()) {
            ScreenUtil.hasTelephony(context)
        } else {
            true
        }
    }

    override fun getView(): View {
        with(locationData) {
            // Needs both a non-blank number and call support. Otherwise the call button is left
            // untouched and only a warning is logged.
            if (telephone.isNotBlank() && isDeviceSupportCall()) {
                call.visibility = View.VISIBLE
                BaseAppUtil.applyLargeFontSize(call, 14)
                call.setOnClickListener {
                    locationCardController.dial(context, telephone, cardType)
                }
            } else {
                Logger.logWarn(TAG, "phoneNumber is empty")
            }

            // Taxi and route share one condition, so they appear together or not at all; this code
            // only ever sets VISIBLE and never hides a button.
            if (isLocationLegal) {
                takeTaxi.visibility = View.VISIBLE
                BaseAppUtil.applyLargeFontSize(takeTaxi, 14)
                takeTaxi.setOnClickListener {
                    locationCardController.takeTaxi(context, locationData)
                }

                locationRoute.visibility = View.VISIBLE
                BaseAppUtil.applyLargeFontSize(locationRoute, 14)
                locationRoute.setOnClickListener {
                    locationCardController.openMap(context, locationData)
                    // The reporter is fetched from Koin on each click, after the map has been
                    // opened.
                    get<NativeCardReporter>().reportOpenMap(locationData)
                }
            } else {
                Logger.logWarn(TAG, "location is not legal")
            }

            return locationActionLayout
        }
    }
}
