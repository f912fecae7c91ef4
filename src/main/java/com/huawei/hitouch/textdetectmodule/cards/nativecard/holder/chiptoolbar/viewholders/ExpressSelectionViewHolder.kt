/*
 * Builds a single express button inside the shared chip toolbar container and, on click, opens an
 * express details ability for the chip's tracking number. The lazy view clears the container
 * before adding the button, so first access replaces whatever was already there. initListeners
 * computes the support flag, tracking text and vendor once, when the listener is registered, so
 * the click handler uses those captured values rather than rereading the chip. A click then passes
 * through safe-mode and support checks, waits for the screen unlock, and hands off to
 * handleJumpToFa, which packs the parameters into an intent.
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
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.base.util.startAbilitySafely
import com.huawei.hitouch.cardprocessmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.ExpressSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ExpressCardHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.json.JSONObject

/**
 * Chip toolbar holder that opens the express tracking details ability.
 */
class ExpressSelectionViewHolder(
    private val context: Context,
    private val rootLayout: ViewGroup,
    private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    /**
     * Resolved on the first read of containerView or in initListeners; later reads reuse the same
     * layout, so the container is cleared and refilled only once per holder.
     */
    private val view by lazy {
        val layout = rootLayout.findViewById<LinearLayout>(ViewIds.CHIP_TOOLBAR_CONTAINER_ID)
        layout?.removeAllViews()
        val widgetView = createBtn(ActionStrings.TRACE_MENU_EXPRESS, ViewIds.CHIP_TOOLBAR_ID_EXPRESS)
        layout?.addView(widgetView)
        layout
    }
    private val reporter: ChipToolbarReporter by inject()
    private val expressSelectionHelper: ExpressSelectionHelper by inject()
    override val containerView: LinearLayout
        get() = view

    override val tag: String
        get() = TAG

    override val cardType: String
        get() = "express"

    override fun initListeners() {
        val isHarmonyOs = OsInfoUtil.isHarmonyOs()
        // Both the ability-center check and HarmonyOS must hold; if either fails, clicks only log
        // an error and report.
        val isSupportHachiAbility = get<ExpressCardHelper>().isSupportAbilityCenter() && isHarmonyOs
        val trackingText = chip.text.toString()
        val vendor = expressSelectionHelper.getCardExpressVendor(trackingText)
        val expressCustomToolbar = view?.findViewById<View>(ViewIds.CHIP_TOOLBAR_ID_EXPRESS)
        expressCustomToolbar?.setJitterClickFilterListener {
            // In safe mode the toast is shown and the lambda returns early, so this click is not
            // reported.
            if (context.packageManager.isSafeMode()) {
                get<DedupToastHelper>().showMessageRes(context, R.string.three_app_jump_failed)
                return@setJitterClickFilterListener
            } else if (isSupportHachiAbility) {
                // The jump runs only after the unlock controller calls onContinue; if it never
                // does, nothing is launched, but the click is still reported below because
                // unlockScreen returns first.
                get<UnlockController>().unlockScreen(object : ContinueCallback {
                    override fun onContinue() {
                        this@ExpressSelectionViewHolder.handleJumpToFa(vendor, trackingText)
                    }
                })
            } else {
                Logger.e(TAG, "query failed, FA is not valid")
            }
            // MAGIC_NUMBER
            reporter.reportClickToolbarBtn(351, 1)
        }
    }

    /**
     * Packs the tracking number and vendor into one JSON string under the faParams extra, e.g.
     * trackingNo "123" and vendor "x" give {"trackingNo":"123","vendor":"x"}, targets a fixed
     * component, asks for install on demand and returns whatever startAbilitySafely reports.
     */
    private fun handleJumpToFa(vendor: String, trackingNo: String): Boolean {
        Logger.d(TAG, "getFaIntent")
        val faParams = JSONObject()
        faParams.put(KEY_FA_PARAMS_TRACKING_NO, trackingNo)
        faParams.put(KEY_FA_PARAMS_VENDOR, vendor)

        val intent = Intent()
        intent.setComponent(ComponentName(EXPRESS_PACKAGE_NAME, EXPRESS_SERVICE_NAME))
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
        intent.putExtra(KEY_FA_PARAMS, faParams.toString())
        intent.putExtra(KEY_FLAG_IS_FA, false)
        return context.startAbilitySafely(intent)
    }

    companion object {
        private const val TAG = "ExpressSelectionViewHolder"
        private const val EXPRESS_PACKAGE_NAME = "com.huawei.hag.fa.logistics"
        private const val EXPRESS_SERVICE_NAME = "com.huawei.hag.fa.logistics.ExpressDetailAbility"
        private const val KEY_FA_PARAMS = "faParams"
        private const val KEY_FA_PARAMS_TRACKING_NO = "trackingNo"
        private const val KEY_FA_PARAMS_VENDOR = "vendor"
        private const val KEY_FLAG_IS_FA = "flag_is_fa"
    }
}
