/*
 * Produces the toolbar for a company chip, with a single button that opens an outside
 * company-lookup service. `getContainerView` inflates a new toolbar layout, replaces the button
 * area's contents with the company button and then wires its click, so each call returns a new
 * view that is ready to use. In safe mode a click only shows a de-duplicated toast. Otherwise the
 * screen is unlocked first and the service is started with the chip hint as the search term. The
 * public constants in the companion are also read by the location holder.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.ViewIds
import com.huawei.base.CommonIds
import com.huawei.base.ActionStrings
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.base.util.startAbilitySafely
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders.BaseDataSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * 公司应用 view holder
 *
 */
class CompanyDataSelectionViewHolder(private val closeAction: (() -> Unit)? = null): BaseDataSelectionViewHolder(), KoinComponent {
    private val reporter: ChipToolbarReporter by inject()

    private fun initListeners(
        rootView: View, chip: ChipTextProvider,
        context: Context
    ) {
        rootView.findViewById<View>(ViewIds.BTN_TO_COMPANY)?.let { companyView ->
            companyView.setJitterClickFilterListener {
                // The check comes before the unlock request, so in safe mode the user is never
                // asked to unlock for a jump that will not happen.
                if (context.packageManager.isSafeMode) {
                    // 安全模式下只提示，不跳转
                    val dedupToastHelper: DedupToastHelper by inject()
                    dedupToastHelper.showMessageRes(context, ActionStrings.SAFE_MODE_TOAST)
                } else {
                    get<UnlockController>().unlockScreen(object : ContinueCallback{
                        override fun onContinue() {
                            val intent = Intent()
                            val component = ComponentName(COMPANY_PACKAGE_NAME, COMPANY_SERVICE_NAME)
                            intent.component = component
                            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
                            // The search term is the chip hint, not the chip text that the
                            // location holder sends.
                            intent.putExtra(KEY_FA_PARAMS_COMPANY_NAME, chip.getHint())
                            context.startAbilitySafely(intent)
                        }
                    })
                }
            }
        }
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        // Because it is inflated with a null parent, the root's XML layout params take effect only
        // once a caller adds it to a parent.
        val rootView = LayoutInflater.from(context).inflate(CommonIds.LAYOUT_TOOLBAR, null)
        var view: LinearLayout? = rootView.findViewById(ViewIds.CHIP_MORE_BTN_AREA)
        view?.removeAllViews()
        val companyView = createBtn(ActionStrings.COMPANY_NAME, ViewIds.BTN_TO_COMPANY, context)
        view?.addView(companyView)
        // This must run after the button is added: `initListeners` finds the button by id inside
        // `rootView`, and on an earlier call `?.let` would skip the wiring without any error.
        initListeners(rootView, chip, context)
        return rootView
    }

    override fun getCardType(): String {
        return "company"
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "CompanySelectionViewHolder"
        private const val KEY_FA_PARAMS = "faParams"
        /**
         * Shared with `CompanyAndPetalLocationSelectionViewHolder`, so changing these changes the
         * company jump in both holders.
         */
        const val COMPANY_PACKAGE_NAME = "com.tianyancha.hmservice"
        const val COMPANY_SERVICE_NAME = "com.tianyancha.hmservice.MainAbility"
        const val KEY_FA_PARAMS_COMPANY_NAME = "tianyancha_search"
    }
}
