/*
 * Builds the flight chip's data-selection panel and launches an external flight activity from it.
 * getContainerView inflates the shared segment layout, adds one check-flight button to its
 * data-selection row, then binds that button to onFlightClick. The click handler builds an
 * explicit Intent to a fixed package and component, carrying the chip hint as an extra, and starts
 * it from the given context. The optional closeAction runs only when startActivity returns
 * normally, so if the target is missing the panel stays open and the failure is only logged.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FlightDataSelectionViewHolder(
    private val closeAction: (() -> Unit)? = null
) : BaseDataSelectionViewHolder(), KoinComponent {
    companion object {
        private const val TAG = "FlightSelectionViewHolder"
        private const val FLIGHT_PACKAGE_NAME = "com.umetrip.hongmeng.msky.app"
        private const val FLIGHT_SERVICE_NAME = "com.css.umetrip.MainAbility"
        private const val SOURCE_KEY = "travelsky_source"
        private const val KEY_FA_PARAMS_COMPANY_NAME = "travelsky_search"

        @JvmStatic
        fun onFlightClick(
            itemText: ChipTextProvider,
            context: Context,
            flightDataSelectionViewHolder: FlightDataSelectionViewHolder,
            view: View
        ) {
            // Opens the flight app's ability, installing it on demand if missing
            val intent = Intent().apply {
                setComponent(ComponentName(FLIGHT_PACKAGE_NAME, FLIGHT_SERVICE_NAME))
                putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
                // SOURCE_KEY's value is the same constant that the next line uses as the key for
                // the hint, so that constant serves both as a value and as a key.
                putExtra(SOURCE_KEY, KEY_FA_PARAMS_COMPANY_NAME)
                putExtra(KEY_FA_PARAMS_COMPANY_NAME, itemText.getHint())
            }

            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity propagates into the click listener.
            try {
                context.startActivity(intent)
                // Placed after startActivity so the panel closes only once the launch has
                // succeeded.
                flightDataSelectionViewHolder.closeAction?.invoke()
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "Can not open this flight activity")
            }
        }
    }

    private val reporter: ChipToolbarReporter by inject()
    private val view by lazy { }
    override fun getTag(): String = TAG
    override fun getCardType(): String = "flight"


    private fun initListeners(parent: View, itemText: ChipTextProvider, context: Context) {
        // The safe call means no listener is bound if the button was not added, for example when
        // the data-selection layout was not found.
        parent.findViewById<View>(ViewIds.CHECK_FLIGHT)?.setOnClickListener { view ->
            onFlightClick(
                itemText,
                context,
                this,
                view
            )
        }
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null root returns the layout's own root view, without applying any
        // parent layout params.
        val parent = inflater.inflate(CommonIds.SEGMENT_LAYOUT, null)
        val layout = parent.findViewById<LinearLayout>(ViewIds.DATA_SELECTION_LAYOUT)
        val button = createBtn(ActionStrings.CHECK_FLIGHT, ViewIds.CHECK_FLIGHT, context)
        layout?.addView(button)
        // Must come after addView, because initListeners finds the button by id inside parent and
        // would find nothing before it is attached.
        initListeners(parent, chip, context)
        return parent
    }
}
