/*
 * Builds the extra button row for an address or company chip and sends each button to an outside
 * app or service. The lazy `view` fills the shared button area once: a company button only when
 * the OS check passes, then the taxi and my-location buttons. `containerView` hands that same
 * layout to the base class, and `initListeners` finds the buttons by id. Each jump waits for an
 * unlock-screen callback and uses the chip's text as its search term or destination, and clicks
 * are reported with a label through the injected reporter.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.ViewIds
import com.huawei.base.ActionStrings
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.base.util.startAbilitySafely
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.scanner.fastsdk.FastSdkEngineDownloadDialog
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent
import android.content.ComponentName
import android.content.Intent

/**
 * 地址、公司类
 */
class CompanyAndPetalLocationSelectionViewHolder(private val context: Context, private val rootLayout: ViewGroup, private val chip: CustomChip)
    : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {
    private val reporter: ChipToolbarReporter by inject()

    /**
     * Read once at construction; it decides both whether `view` adds the company button and
     * whether `initListeners` wires it, so the button and its listener always match.
     */
    private val isProductValid: Boolean = OsInfoUtil.isHarmonyOs2Plus()

    private val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()

    /**
     * Built on first access only. `removeAllViews` clears whatever the shared area held, so a
     * reused layout never shows stale or doubled buttons. The `addView` order sets the on-screen
     * order: company (if present), then taxi, then my location.
     */
    private val view by lazy {
        val view = rootLayout.findViewById<LinearLayout>(ViewIds.CHIP_MORE_BTN_AREA)
        view?.removeAllViews()
        if (isProductValid) {
            val companyView = createBtn(ActionStrings.COMPANY_NAME, ViewIds.BTN_TO_COMPANY)
            view?.addView(companyView)
        }
        val taxiView = createBtn(ActionStrings.TAXI, ViewIds.BTN_TO_TAXI)
        val myLocationView = createBtn(ActionStrings.MY_LOCATION, ViewIds.BTN_TO_MAP)
        view?.addView(taxiView)
        view?.addView(myLocationView)
        view
    }

    /**
     * The first read triggers the lazy build above; later reads return the same layout.
     */
    override val containerView: LinearLayout
        get() {
            return view
        }

    override fun initListeners() {
        // The taxi click hands off to `takeTaxiClickEventProcessing`, which may show a dialog
        // instead of unlocking.
        view?.findViewById<View>(ViewIds.BTN_TO_TAXI)?.let { chip -> chip.setJitterClickFilterListener {
            takeTaxiClickEventProcessing()
        } }

        view?.findViewById<View>(ViewIds.BTN_TO_MAP)?.let { btnToMap -> btnToMap.setJitterClickFilterListener({
            get<UnlockController>().unlockScreen(object : ContinueCallback{
                override fun onContinue() {
                    val mapLocationData = getLocationData()
                    // The destination name and the destination address both come from the
                    // URL-encoded chip text through `getMapLocationUrl`, and the city is left
                    // empty. For example, chip text "A B" becomes
                    // `destination_name=A%20B&destination_address=A%20B`.
                    val myLocation = ("hiaction://com.huawei.hiaction/gotomap?destination_name="
                            + getMapLocationUrl(mapLocationData) + "&destination_city="
                            + "&maptype=1&route_type=1&action_type=1")
                    nativeJumpActivityStrategy.jumpActivity(context, myLocation)
                    report("navigate")
                }
            })
        }) }

        if (isProductValid) {
            view?.findViewById<View>(ViewIds.BTN_TO_COMPANY)?.let { companyView -> companyView.setJitterClickFilterListener({
                get<UnlockController>().unlockScreen(object : ContinueCallback{
                    override fun onContinue() {
                        // This is an explicit-component intent that reuses the constants from
                        // `CompanyDataSelectionViewHolder`, so both holders open the same target.
                        // Here the chip's text is the search value, while the other holder sends
                        // the chip hint.
                        val intent = Intent()
                        val component = ComponentName(CompanyDataSelectionViewHolder.COMPANY_PACKAGE_NAME,
                            CompanyDataSelectionViewHolder.COMPANY_SERVICE_NAME)
                        intent.component = component
                        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
                        intent.putExtra(CompanyDataSelectionViewHolder.KEY_FA_PARAMS_COMPANY_NAME, chip.text.toString())
                        context.startAbilitySafely(intent)
                        report("company")
                        riskControlToast(context)
                    }
                })
            }) }
        }
    }

    private fun takeTaxiClickEventProcessing() {
        // In auto display mode with a low quick-app version, only the download dialog opens and no
        // jump happens. `report("taxi")` runs after either branch and does not wait for the unlock
        // callback, so it fires even if the user never unlocks.
        if (isNeedShowFastEngineDownloadDialog()) {
            showFastEngineDownloadDialog()
        } else {
            get<UnlockController>().unlockScreen(object : ContinueCallback{
                override fun onContinue() {
                    val jumpStrategyBean = JumpStrategyBean()
                    // The chip text is URL-encoded before it is placed inside the JSON `keyword`
                    // value, so quotes, spaces or ampersands in it cannot break the params object
                    // or the query string.
                    jumpStrategyBean.quickAppUrl = "hap://app/com.hw.map.petaltravels/Hello?params={\"keyword\":\""+Uri.encode(chip.text.toString()) +
                            "\",\"type\":1,\"encodingType\":1}&name=search&start_utm_source=HiTouch&start_utm_campaign=travel"
                    nativeJumpActivityStrategy.jumpToQuickApp(context, jumpStrategyBean)
                    riskControlToast(context)
                }
            })
        }
        report("taxi")
    }

    private fun isNeedShowFastEngineDownloadDialog(): Boolean {
        return DeviceConfig.isAutoDisplayMode() && QuickAppVersionUtil.isLowQuickAppVersion(context)
    }

    private fun showFastEngineDownloadDialog() {
        com.huawei.base.log.Logger.logInfo(TAG, "showFastEngineDownloadDialog")
        val fastSdkEngineDownloadDialog = FastSdkEngineDownloadDialog()
        // The cast requires this holder to be built with an Activity context; any other context
        // throws here.
        val dialog = fastSdkEngineDownloadDialog.createDialog(context as Activity, null)
        dialog?.show()
    }

    private fun riskControlToast(context: Context) {
        KoinJavaComponent.get<ToastCallback>(ToastCallback::class.java).showJumpToast(context)
    }

    override val cardType: String
        get() {
            return "company_address"
        }

    override val tag: String
        get() {
            return TAG
        }

    private fun getLocationData(): LocationData {
        // Only the address name is filled and the other fields are empty. The legality flag is
        // set, but `getMapLocationUrl` reads only `addressName`.
        val locationData = LocationData(chip.text.toString(), "", "", "", "", "")
        locationData.isLocationLegal = locationData.isMapLocationDataLegal()
        return locationData
    }

    private fun getMapLocationUrl(locationData: LocationData): String {
        return Uri.encode(locationData.addressName) + "&destination_address=" + Uri.encode(locationData.addressName)
    }

    private fun report(label: String) {
        // Every toolbar report from this holder sends the same two fixed numbers, and only the
        // label changes: "navigate", "company" or "taxi".
        reporter.reportClickToolbarBtn(355, 1, label)
    }

    companion object {
        private const val TAG = "CompanyAndPetalLocationSelectionViewHolder"
    }
}
