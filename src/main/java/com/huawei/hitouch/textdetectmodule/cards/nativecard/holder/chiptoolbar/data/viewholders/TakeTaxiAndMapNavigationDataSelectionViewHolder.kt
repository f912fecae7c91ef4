/*
 * Builds the taxi and map-navigation button panel shown for an address chip, and sends each tap to
 * a static handler in the companion object. getContainerView inflates the layout, adds both
 * buttons, then binds jitter-filtered listeners found by view id, so the buttons must be added
 * before binding. Both buttons wait for the screen to unlock before jumping. The taxi button opens
 * a quick app whose URL is built from the chip hint, unless the device needs the fast engine
 * download dialog. The navigation button opens a hiaction map URL that uses the hint as both
 * destination name and address.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.fastsdk.FastSdkEngineDownloadDialog
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

/**
 * When closeAction is null, taps only jump and report. When it is set, it runs after every tap,
 * even if the jump is still waiting on unlock.
 */
class TakeTaxiAndMapNavigationDataSelectionViewHolder(private val closeAction: (() -> Unit)? = null) :
    BaseDataSelectionViewHolder(),
    KoinComponent {

    private val reporter: ChipToolbarReporter by inject()

    /**
     * Public so the companion handlers can reach it through the holder argument.
     */
    val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()

    override fun getTag(): String {
        return TAG
    }

    override fun getCardType(): String {
        return "address"
    }

    fun getLocationData(chip: ChipTextProvider): LocationData {
        // Only addressName is filled, from the chip hint; all other fields are empty strings. The
        // legality flag is set right after construction.
        return LocationData(chip.getHint(), "", "", "", "", "").apply {
            isLocationLegal = isMapLocationDataLegal()
        }
    }

    fun getMapLocationUrl(locationData: LocationData): String {
        // The hint is used as both name and address. For example, the hint "Central Park" gives
        // "Central%20Park&destination_address=Central%20Park".
        return Uri.encode(locationData.addressName) + ADDRESS + Uri.encode(locationData.addressName)
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        // No parent is passed, so the inflated view is not attached here; the caller places it.
        val view = LayoutInflater.from(context).inflate(CommonIds.REPLACE_TEXT_LAYOUT_ID, null)
        val menuContainer = view.findViewById<LinearLayout>(ViewIds.REPLACE_TEXT_CONTAINER_ID)
        val taxiItemView = createBtn(ActionStrings.TAKE_TAXI, ViewIds.TAXI_BTN_ID, context)
        val navigationItemView = createBtn(ActionStrings.MAP_NAVIGATION, ViewIds.MAP_BTN_ID, context)
        // If the container id is not found, no buttons are added, and the listener lookups below
        // then find nothing.
        menuContainer?.addView(taxiItemView)
        menuContainer?.addView(navigationItemView)
        // Must run after the buttons are added, because the listeners find them through the
        // inflated tree.
        initListeners(view, chip, context)
        return view
    }

    private fun initListeners(view: View, chip: ChipTextProvider, context: Context) {
        // it is the clicked view; the holder itself is passed so the static handler can use its
        // members.
        view.findViewById<View>(ViewIds.TAXI_BTN_ID)?.setJitterClickFilterListener {
            onTaxiClick(this, context, chip, it)
        }
        view.findViewById<View>(ViewIds.MAP_BTN_ID)?.setJitterClickFilterListener {
            onNavigateClick(this, chip, context, it)
        }
    }

    private fun isNeedShowFastEngineDownloadDialog(context: Context): Boolean {
        // The dialog is needed only when both checks are true.
        return DeviceConfig.isOptbPreset() && QuickAppVersionUtil.isLowQuickAppVersion(context)
    }

    private fun showFastEngineDownloadDialog(context: Context) {
        Logger.info(TAG, "showFastEngineDownloadDialog")
        val fastSdkEngineDownloadDialog = FastSdkEngineDownloadDialog()
        // The context must be an Activity, or this cast throws.
        val customDialog = fastSdkEngineDownloadDialog.createDialog(context as Activity, null)
        // If createDialog returns null, nothing is shown.
        customDialog?.show()
    }

    fun report(from: String) {
        reporter.reportClickToolbarBtn(355, 0, from)
    }

    /**
     * 敏感行为弹窗提示
     */
    private fun riskControlToast(context: Context) {
        // Uses the global Koin context rather than this component's get.
        KoinJavaComponent.get<ToastCallback>(ToastCallback::class.java).showJumpToast(context)
    }

    companion object {

        /**
         * The taxi button's click (TakeTaxiAndMapNavigationSecondClickListener). When the download
         * dialog is shown, no jump is attempted, but the tap is still reported and closeAction
         * still runs.
         */
        @JvmStatic
        fun onTaxiClick(
            holder: TakeTaxiAndMapNavigationDataSelectionViewHolder, context: Context, chip: ChipTextProvider, view: View
        ) {
            if (holder.isNeedShowFastEngineDownloadDialog(context)) {
                holder.showFastEngineDownloadDialog(context)
            } else {
                // The jump runs only if unlocking continues, but the report and closeAction below
                // run either way.
                holder.get<UnlockController>().unlockScreen(object : ContinueCallback {
                    override fun onContinue() {
                        val jumpStrategy = JumpStrategyBean().apply {
                            // Uri.encode also escapes quotes, so the hint cannot end the JSON
                            // string early. For example, "A B" gives "keyword":"A%20B".
                            quickAppUrl = PETAL_PREFIX + Uri.encode("${chip.getHint()}") + PETAL_SUFFIX
                        }
                        holder.nativeJumpActivityStrategy.jumpToQuickApp(context, jumpStrategy)
                        // The toast appears after the jump has been requested.
                        holder.riskControlToast(context)
                    }
                })
            }
            holder.report("taxi")
            holder.closeAction?.invoke()
        }

        /**
         * The navigation button's click (TakeTaxiAndMapNavigationFirstClickListener). The jump and
         * its report run only once unlocking continues, while closeAction runs right away.
         */
        @JvmStatic
        fun onNavigateClick(
            holder: TakeTaxiAndMapNavigationDataSelectionViewHolder, chip: ChipTextProvider, context: Context, view: View
        ) {
            holder.get<UnlockController>().unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    val locationData = holder.getLocationData(chip)
                    // For the hint "Museum", this gives MAP_PREFIX +
                    // "Museum&destination_address=Museum" + MAP_ADDRESS_SUFFIX.
                    val jumpUrl = MAP_PREFIX + holder.getMapLocationUrl(locationData) + MAP_ADDRESS_SUFFIX
                    holder.nativeJumpActivityStrategy.jumpActivity(context, jumpUrl)
                    // Unlike the taxi path, the tap is reported only when unlocking continues.
                    holder.report("navigate")
                }
            })
            holder.closeAction?.invoke()
        }

        const val MAP_PREFIX = "hiaction://com.huawei.hiaction/gotomap?destination_name="
        const val ADDRESS = "&destination_address="
        /**
         * The destination city is always sent empty, and the other query values are fixed for
         * every jump.
         */
        const val MAP_ADDRESS_SUFFIX = "&destination_city=&maptype=1&route_type=1&action_type=1"
        /**
         * The encoded hint goes between PETAL_PREFIX and PETAL_SUFFIX, so it becomes the JSON "keyword"
         * string value.
         */
        const val PETAL_PREFIX = "hap://app/com.hw.map.petaltravels/Hello?params={\"keyword\":\""
        const val PETAL_SUFFIX = "\",\"type\":1,\"encodingType\":1}&name=search&start_utm_source=HiTouch&start_utm_campaign=travel"
        /**
         * Returned by getTag and also used as the log tag.
         */
        private const val TAG = "TakeTaxiAndMapSelectionViewHolder"
    }
}
