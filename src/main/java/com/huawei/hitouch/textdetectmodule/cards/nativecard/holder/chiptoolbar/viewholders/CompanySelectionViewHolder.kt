/*
 * Builds a one-button chip toolbar that, on tap, starts an external component and passes the
 * chip's text to it as a search parameter. The lazy `view` clears the shared toolbar container and
 * adds the button. `initListeners` then reads `view`, so the button exists before its listener is
 * looked up by id. A click is refused with a toast in safe mode. Otherwise it goes through
 * `UnlockController`, and only `onContinue` builds and starts the intent and reports the click.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.base.util.startAbilitySafely
import com.huawei.base.ViewIds
import com.huawei.base.ActionStrings
import com.huawei.hitouch.cardprocessmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Koin supplies the dependencies: `reporter` is injected lazily, while the toast helper and unlock
 * controller are fetched only when a click happens.
 */
class CompanySelectionViewHolder(val context: Context, private val rootLayout: ViewGroup, val chip: CustomChip) :
    BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

    companion object {
        private const val TAG = "CompanySelectionViewHolder"
        const val KEY_FA_PARAMS_COMPANY_NAME = "tianyancha_search"
        const val COMPANY_PACKAGE_NAME = "com.tianyancha.hmservice"
        const val COMPANY_SERVICE_NAME = "com.tianyancha.hmservice.MainAbility"

        private const val KEY_FA_PARAMS = "faParams"
    }

    private val reporter: ChipToolbarReporter by inject()

    override val containerView: LinearLayout
        get() = view

    /**
     * Evaluated once, on first access from `containerView` or `initListeners`. Clearing the
     * container first drops any buttons another holder put into the same root, so the toolbar
     * shows only this button.
     */
    private val view by lazy {
        val containerLayout = rootLayout.findViewById<LinearLayout>(ViewIds.toolbarContainer)
        containerLayout?.removeAllViews()
        val companyBtn = createBtn(ActionStrings.searchCompany, ViewIds.companyButton)

        containerLayout?.addView(companyBtn)
        containerLayout
    }

    override fun initListeners() {
        // If the button id is not found, no listener is attached and the toolbar stays inert.
        view?.findViewById<View>(ViewIds.companyButton)?.let { companyView ->
            companyView.setJitterClickFilterListener {
                // In safe mode the launch is skipped: the user sees a deduplicated failure message
                // and no click is reported.
                if (context.packageManager.isSafeMode) {
                    inject<DedupToastHelper>().value.showMessageRes(
                        context,
                        R.string.three_app_jump_failed
                    )
                    return@setJitterClickFilterListener
                }
                // The company service is only opened once the screen has been unlocked
                get<UnlockController>().unlockScreen(object : ContinueCallback {
                    override fun onContinue() {
                        // The component is named explicitly. The chip text is read inside
                        // `onContinue`, so it is the text at unlock time rather than at tap time.
                        Intent().apply {
                            component =
                                ComponentName(COMPANY_PACKAGE_NAME, COMPANY_SERVICE_NAME)
                            val companyParams = chip.text.toString()
                            putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
                            putExtra(KEY_FA_PARAMS_COMPANY_NAME, companyParams)
                            context.startAbilitySafely(this)
                        }
                        // Reported after the start attempt, whatever `startAbilitySafely` does
                        // with it, but only on the unlocked path.
                        reporter.reportClickToolbarBtn(354, 1)
                    }
                })
            }
        }
    }

    /**
     * Returns a fixed card type.
     */
    override val cardType: String
        get() {
            return "company"
        }

    override val tag: String
        get() {
            return TAG
        }
}
