/*
 * Builds a single flight button in the shared chip toolbar container and, on click, launches a
 * fixed flight search ability with the chip text as the search value. The lazy view empties the
 * container and adds the button on first access, and initListeners looks the button up inside that
 * container to attach the filtered click listener.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.base.util.startAbilitySafely
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Chip toolbar holder that opens the flight search ability.
 */
class FlightSelectionViewHolder(
    private val context: Context,
    private val rootLayout: ViewGroup,
    private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    /**
     * Clears the container before adding the button, so only this holder's button remains after
     * first access; the layout is then cached for later reads.
     */
    private val view by lazy {
        val layout = rootLayout.findViewById<LinearLayout>(ViewIds.CHIP_TOOLBAR_CONTAINER_ID)
        layout?.removeAllViews()
        val widgetView = createBtn(ActionStrings.TRACE_MENU_FLIGHT, ViewIds.CHIP_TOOLBAR_ID_FLIGHT)
        layout?.addView(widgetView)
        layout
    }
    private val reporter: ChipToolbarReporter by inject()
    override val containerView: LinearLayout
        get() = view

    override val tag: String
        get() = TAG

    override val cardType: String
        get() = "flight"

    override fun initListeners() {
        val flightCustomToolbar = view?.findViewById<View>(ViewIds.CHIP_TOOLBAR_ID_FLIGHT)
        // Unlike the express holder, no safe-mode or unlock check runs here, and the chip text is
        // read at click time, so a text change after registration is picked up.
        flightCustomToolbar?.setJitterClickFilterListener {
            val intent = Intent()
            intent.setComponent(ComponentName(FLIGHT_PACKAGE_NAME, FLIGHT_SERVICE_NAME))
            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
            intent.putExtra(KEY_FA_PARAMS_COMPANY_NAME, chip.text.toString())
            // The launch result is not checked, so the click is reported whether or not the
            // ability starts.
            context.startAbilitySafely(intent)
            // MAGIC_NUMBER
            reporter.reportClickToolbarBtn(356, 1)
        }
    }

    companion object {
        private const val TAG = "FlightSelectionViewHolder"
        private const val FLIGHT_PACKAGE_NAME = "com.umetrip.hongmeng.msky.app"
        private const val FLIGHT_SERVICE_NAME = "com.css.umetrip.MainAbility"

        private const val KEY_FA_PARAMS_COMPANY_NAME = "travelsky_search"
        private const val SOURCE_KEY = "travelsky_source"
    }
}
