/*
 * Builds the button row for an address chip: one button opens a ride-hailing quick app that
 * searches the chip text, and the other opens a map navigation deep link to it. The lazy view
 * fills the container, and initListeners then attaches jitter-filtered click handlers to both
 * buttons. Both handlers start their jump only from UnlockController's onContinue callback. The
 * taxi handler may instead show a quick-app engine download dialog.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.scanner.fastsdk.FastSdkEngineDownloadDialog
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

class TakeTaxiAndMapNavigationSelectionViewHolder(
        private val context: Context,
        private val rootLayout: ViewGroup,
        private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    /**
     * Both dependencies are resolved lazily through Koin on first use, so each needs a binding in
     * the active Koin context.
     */
    private val reporter: ChipToolbarReporter by inject()

    private val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()

    // Clears the button container and fills it with the taxi and navigation buttons.
    private val view by lazy {
        val layout = rootLayout.findViewById<LinearLayout>(ViewIds.buttonContainer)
        layout?.removeAllViews()
        // Taxi is added before map, so it appears first in the container.
        val taxiBtn = createBtn(ActionStrings.taxiAction, ViewIds.taxiButton)
        val mapBtn = createBtn(ActionStrings.navigateAction, ViewIds.mapButton)
        layout?.addView(taxiBtn)
        layout?.addView(mapBtn)
        layout
    }

    override val containerView: LinearLayout
        get() = view

    /**
     * Only addressName comes from the chip text; the other five fields stay empty. The legality
     * flag comes from isMapLocationDataLegal.
     */
    private fun getLocationData(): LocationData {
        return LocationData(chip.text.toString(), "", "", "", "", "").apply {
            isLocationLegal = isMapLocationDataLegal()
        }
    }

    private fun getMapLocationUrl(locationData: LocationData): String {
        // The encoded chip text fills both destination_name and destination_address, so a chip "A"
        // gives the URL
        // "…gotomap?destination_name=A&destination_address=A&destination_city=&maptype=1&route_type=1&action_type=1".
        return Uri.encode(locationData.addressName) + "&destination_address=" + Uri.encode(locationData.addressName)
    }

    /**
     * True only when DeviceConfig.isOptbPreset() and
     * QuickAppVersionUtil.isLowQuickAppVersion(context) both return true.
     */
    private fun isNeedShowFastEngineDownloadDialog(): Boolean {
        return DeviceConfig.isOptbPreset()
                && QuickAppVersionUtil.isLowQuickAppVersion(context)
    }

    private fun report(name: String) {
        // Only the name argument differs between the two buttons; the other two arguments are
        // fixed.
        reporter.reportClickToolbarBtn(355, 1, name)
    }

    private fun riskControlToast(context: Context) {
        KoinJavaComponent.get<ToastCallback>(ToastCallback::class.java).showJumpToast(context)
    }

    private fun showFastEngineDownloadDialog(){
        Logger.logInfo(TAG, "showFastEngineDownloadDialog")
        // The context must be an Activity, or the cast throws. createDialog may return null, in
        // which case nothing is shown.
        val dialog = FastSdkEngineDownloadDialog().createDialog(context as Activity, null)
        dialog?.show()
    }

    override fun initListeners() {
        view?.findViewById<View>(ViewIds.taxiButton)?.setJitterClickFilterListener {
            // When the dialog is shown, no unlock is requested and no jump happens on this click.
            if (isNeedShowFastEngineDownloadDialog()) {
                showFastEngineDownloadDialog()
            } else {
                val continueCallback: ContinueCallback = object : ContinueCallback {
                    override fun onContinue() {
                        val jumpStrategy = JumpStrategyBean().apply {
                            // The encoded chip text becomes the JSON keyword value. A chip "A"
                            // gives
                            // …params={"keyword":"A","type":1,"encodingType":1}&name=search….
                            // Because Uri.encode escapes quotes, the chip text cannot end the JSON
                            // string early.
                            quickAppUrl = PETAL_PREFIX + Uri.encode(chip.text.toString()) + PETAL_SUFFIX
                        }
                        nativeJumpActivityStrategy.jumpToQuickApp(context, jumpStrategy)
                        // The toast is shown only after the quick-app jump has been requested.
                        riskControlToast(context)
                    }
                }
                // The jump runs only if the unlock controller calls onContinue.
                get<UnlockController>().unlockScreen(continueCallback)
            }
            // This runs on every taxi click, before unlocking finishes and even when the download
            // dialog was shown.
            report("taxi")
        }
        view?.findViewById<View>(ViewIds.mapButton)?.setJitterClickFilterListener {
            val continueCallback: ContinueCallback = object : ContinueCallback {
                override fun onContinue() {
                    val locationData = getLocationData()
                    // The URL is MAP_PREFIX, then the encoded name and address pair, then
                    // MAP_ADDRESS_SUFFIX.
                    val url = MAP_PREFIX + getMapLocationUrl(locationData) + MAP_ADDRESS_SUFFIX
                    nativeJumpActivityStrategy.jumpActivity(context, url)
                    // Unlike the taxi button, navigation is reported only after onContinue fires.
                    report("navigate")
                }
            }
            get<UnlockController>().unlockScreen(continueCallback)
        }
    }

    override val tag: String
        get() = TAG

    /**
     * This identifies the chip type that this holder serves.
     */
    override val cardType: String
        get() = "address"

    companion object {
        const val PETAL_PREFIX = "hap://app/com.hw.map.petaltravels/Hello?params={\"keyword\":\""
        const val PETAL_SUFFIX = "\",\"type\":1,\"encodingType\":1}&name=search&start_utm_source=HiTouch&start_utm_campaign=travel"
        const val MAP_PREFIX = "hiaction://com.huawei.hiaction/gotomap?destination_name="
        const val ADDRESS = "&destination_address="
        const val MAP_ADDRESS_SUFFIX = "&destination_city=&maptype=1&route_type=1&action_type=1"
        private const val TAG = "TakeTaxiAndMapSelectionViewHolder"
    }
}
