/*
 * Builds a company-address card for a chip: a container with two or three action buttons, each
 * bound to a jitter-filtered click handler in the companion. The optional third button depends on
 * a flag read once per instance, and that same flag gates both the button and its listener.
 * Handlers ask UnlockController to unlock the screen and do their jump inside onContinue, then run
 * closeAction, except in safe mode. Jump targets carry the chip hint as a keyword or destination,
 * and taxi and navigate clicks are reported through ChipToolbarReporter.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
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
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.fastsdk.FastSdkEngineDownloadDialog
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

/**
 * closeAction is optional, and when it is null a click leaves the card open.
 */
class CompanyAndPetalLocationDataSelectionViewFetcher(private val closeAction: (() -> Unit)? = null) : BaseDataSelectionViewHolder(), KoinComponent {
    companion object {
        /**
         * Serves both as the log tag and as the value returned by getTag.
         */
        private const val TAG = "CompanyAndPetalLocationSelectionViewHolder"

        /**
         * The navigate-id button's click (CompanyAndPetalLocationFirstClickListener): it runs the
         * taxi flow, and closeAction runs right after it, whichever branch was taken.
         */
        @JvmStatic
        fun handleTaxiClick(
            fetcher: CompanyAndPetalLocationDataSelectionViewFetcher, chip: ChipTextProvider, context: Context, view: View
        ) {
            fetcher.takeTaxiClickEventProcessing(chip, context)
            fetcher.closeAction?.invoke()
        }

        /**
         * The call-id button's click (CompanyAndPetalLocationSecondClickListener): in safe mode the
         * card stays open and only the toast is shown.
         */
        @JvmStatic
        fun handleNavigateClick(
            context: Context, fetcher: CompanyAndPetalLocationDataSelectionViewFetcher, chip: ChipTextProvider, view: View
        ) {
            if (context.packageManager.isSafeMode) {
                // Jumping to the map is not offered in safe mode
                val toastHelper: DedupToastHelper by fetcher.inject()
                toastHelper.showMessageRes(context, ActionStrings.safeModeUnsupported)
            } else {
                // The jump happens in onContinue, and this handler does not wait for it, so
                // closeAction below runs as soon as unlockScreen returns.
                fetcher.get<UnlockController>().unlockScreen(object : ContinueCallback {
                    override fun onContinue() {
                        val locationData = fetcher.getLocationData(chip, context)
                        // destination_city is left empty, and the value from getMapLocationUrl
                        // already carries the destination_address parameter.
                        val url = "hiaction://com.huawei.hiaction/gotomap?destination_name=" +
                                fetcher.getMapLocationUrl(locationData) +
                                "&destination_city=&maptype=1&route_type=1&action_type=1"
                        fetcher.nativeJumpActivityStrategy.jumpActivity(context, url)
                        fetcher.report("navigate")
                    }
                })
                fetcher.closeAction?.invoke()
            }
        }

        /**
         * The petal travel button's click (CompanyAndPetalLocationThirdClickListener): if no
         * activity matches the component, a toast is shown instead of the exception escaping.
         */
        @JvmStatic
        fun handleInstallClick(
            fetcher: CompanyAndPetalLocationDataSelectionViewFetcher, chip: ChipTextProvider, context: Context, view: View
        ) {
            fetcher.get<UnlockController>().unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    val intent = Intent()
                    // The target component is named explicitly, so if it is not present,
                    // startActivity throws ActivityNotFoundException, which is handled below.
                    intent.component = ComponentName("com.tianyancha.hmservice",
                        "com.tianyancha.hmservice.MainAbility")
                    intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
                    intent.putExtra("keyword", chip.getHint())
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        fetcher.riskControlToast(context)
                    }
                }
            })
            fetcher.closeAction?.invoke()
        }
    }

    /**
     * Read once when the object is made; getContainerView and initListeners both check it, so the
     * extra button's view and its listener appear together or not at all.
     */
    private val isProductValid = OsInfoUtil.isHarmonyOs2Plus()

    private val reporter: ChipToolbarReporter by inject()
    /**
     * Public, like report and getLocationData, so the companion's static handlers can reach it
     * through the fetcher.
     */
    val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()

    /**
     * Returns the encoded name followed by "&destination_address=" and the same encoded name, so
     * one call fills two query parameters; e.g. an addressName of "Main St" gives
     * "Main%20St&destination_address=Main%20St".
     */
    fun getMapLocationUrl(locationData: LocationData): String {
        return Uri.encode(locationData.addressName) + "&destination_address=" + Uri.encode(locationData.addressName)
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        // Inflated without a parent; the caller attaches the returned root.
        val ret = LayoutInflater.from(context).inflate(CommonIds.Layout.shortcutCardName, null) as View
        val container = ret.findViewById<LinearLayout>(ViewIds.shortcutContainer)
        // Buttons are added in the order: extra button if present, then navigate, then call, so
        // the extra button comes first in the row.
        val petalTravelBtn = if (isProductValid)
            createBtn(ActionStrings.COMPANY_NAME, ViewIds.shortcutPetalTravel, context) else null
        val navigationBtn = createBtn(ActionStrings.TAXI, ViewIds.shortcutNavigate, context)
        val callBtn = createBtn(ActionStrings.navigation, ViewIds.shortcutCall, context)
        // If shortcutContainer is missing, the safe calls skip adding any button, and
        // initListeners then finds none to bind.
        petalTravelBtn?.let { container?.addView(it) }
        container?.addView(navigationBtn)
        container?.addView(callBtn)
        // Must run after the buttons are added, since initListeners finds them by id under ret.
        initListeners(ret, chip, context)
        return ret
    }

    private fun takeTaxiClickEventProcessing(chip: ChipTextProvider, context: Context) {
        // On the dialog path there is no unlock or jump, but the click is still reported below.
        if (isNeedShowFastEngineDownloadDialog(chip, context)) {
            showFastEngineDownloadDialog(chip, context)
        } else {
            get<UnlockController>().unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    val param = JumpStrategyBean()
                    // The hint is placed as the keyword value inside a JSON params string; e.g. a
                    // hint of "cafe" gives params={"keyword":"cafe"}.
                    val strUri = "hap://app/com.hw.map.petaltravels/Hello?params={\"keyword\":\"" +
                            chip.getHint() + "\"}"
                    param.quickAppUrl = strUri
                    nativeJumpActivityStrategy.jumpToQuickApp(context, param)
                }
            })
        }
        report("taxi")
    }

    fun report(actionName: String) {
        // Every report from this card uses the same two fixed numeric arguments, and only
        // actionName differs ("taxi" or "navigate").
        reporter.reportClickToolbarBtn(355, 0, actionName)
    }

    private fun isNeedShowFastEngineDownloadDialog(chip: ChipTextProvider, context: Context): Boolean {
        // True only when both the preset check and the low quick-app version check pass; the chip
        // is not consulted.
        return DeviceConfig.isOptbPreset() && QuickAppVersionUtil.isLowQuickAppVersion(context)
    }

    private fun riskControlToast(context: Context) {
        // Resolved from the global Koin context at call time rather than injected.
        KoinJavaComponent.get<ToastCallback>(ToastCallback::class.java).showJumpToast(context)
    }

    private fun showFastEngineDownloadDialog(chip: ChipTextProvider, context: Context) {
        Logger.logInfo(TAG, "showFastEngineDownloadDialog")
        val dialogInstance: FastSdkEngineDownloadDialog = FastSdkEngineDownloadDialog()
        // The context must be an Activity here, or the cast throws ClassCastException; show is
        // skipped when createDialog returns null.
        dialogInstance.createDialog(context as Activity, null)?.show()
    }

    fun getLocationData(chip: ChipTextProvider, context: Context): LocationData {
        // Only the first field is taken from the chip hint, and the other five are empty strings.
        val locationData = LocationData(chip.getHint(), "", "", "", "", "")
        // isLocationLegal is computed from this same object and stored on it before it is
        // returned.
        locationData.isLocationLegal = locationData.isMapLocationDataLegal()
        return locationData
    }

    /**
     * Each listener captures this fetcher, the chip and the context, so a handler acts on the card
     * it was built for.
     */
    private fun initListeners(view: View, chip: ChipTextProvider, context: Context) {
        val navigationBtn = view.findViewById<View>(ViewIds.shortcutNavigate)
        // A button that findViewById cannot find is left without a listener.
        navigationBtn?.let {
            it.setJitterClickFilterListener { view -> handleTaxiClick(this, chip, context, view) }
        }

        val callBtn = view.findViewById<View>(ViewIds.shortcutCall)
        callBtn?.let {
            it.setJitterClickFilterListener { view -> handleNavigateClick(context, this, chip, view) }
        }

        if (isProductValid) {
            val petalTravelBtn = view.findViewById<View>(ViewIds.shortcutPetalTravel)
            petalTravelBtn?.let {
                it.setJitterClickFilterListener { view -> handleInstallClick(this, chip, context, view) }
            }
        }
    }

    /**
     * The card type reported for this holder, in place of the base class's "invalid".
     */
    override fun getCardType(): String = "company_address"

    override fun getTag(): String = TAG
}
