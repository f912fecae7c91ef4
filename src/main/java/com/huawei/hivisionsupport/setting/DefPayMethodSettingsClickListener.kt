/*
 * Handles a tap on the default-payment-method preference in settings. On the UI scope, it reports
 * the click and shows the controller's pay-method chooser. It then writes the chosen method into
 * the preference summary. When the user picks the HUAWEI_PAY item, the wallet status is queried on
 * the work scope. Back on the main dispatcher, a status of 1 or 2 opens a dialog that links to
 * card binding. hwPayStatus is the state handed from the background query to that main-thread
 * decision.
 */
package com.huawei.hivisionsupport.setting

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.base.util.showDialogSafely
import com.huawei.hivisionsupport.R
import com.huawei.scanner.paymodule.PayClickStatus
import com.huawei.scanner.paymodule.PayMethod
import com.huawei.scanner.paymodule.PayMethodDialogController
import com.huawei.scanner.paymodule.methods.HwPay
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.support.HwTextArrowPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class DefPayMethodSettingsClickListener(
    private val fragment: SettingsPreferenceFragment,
    private val payMethodDialogController: PayMethodDialogController?
) : HwTextArrowPreference.RecommendSwitchListener, KoinComponent {
    companion object {
        private const val TAG = "DefPayMethodSettingsClickListener"
        private const val REPORT_ID_DEF_PAY_METHOD_SETTING_CLICK = 309
    }

    private val hwPay: HwPay by inject()

    /**
     * Written by setupHwPayStatus and read afterwards on the main dispatcher. Values 1 and 2 pick
     * a dialog, and any other value shows none. It keeps its previous value if the fragment has no
     * activity during the query.
     */
    private var hwPayStatus = 0

    private val uiScope: CoroutineScope by inject(qualifier = named("Coroutine_Scope_Ui"))
    private val workScope: CoroutineScope by inject(qualifier = named("Coroutine_Scope_Work"))

    override fun recommendSwitchClicked() {
        Logger.logInfo(TAG, "defPayMethodSettings recommendSwitchClicked")
        uiScope.launch {
            // If the fragment is detached, the whole click is dropped, including the report and
            // the summary refresh.
            val fragmentActivity = fragment.activity ?: return@launch
            reportDefPayMethodClick()

            val appName = fragmentActivity.getString(R.string.app_name)
            // The app name is joined directly to the default-method text, with no separator
            // between them.
            val defaultPayTip =
                appName + fragmentActivity.getString(R.string.swing_quick_paymethod_default)
            val payClickStatus = payMethodDialogController?.justShowDialog(defaultPayTip)
            val payMethodId = payMethodDialogController?.payMethodId
            // Only an item click whose selected id equals the HUAWEI_PAY code starts the status
            // check. A null controller makes both values null, so the check is skipped.
            if (payClickStatus == PayClickStatus.CLICK_STATUS_ITEM
                && payMethodId != null
                && payMethodId == PayMethod.HUAWEI_PAY.code
            ) {
                checkHwPayStatusAndShowDialog()
            }
            // This runs right after the status check is launched, not after it completes. The
            // summary therefore never waits for the wallet query or its dialog.
            setDefPayText()
        }
    }

    private fun checkHwPayStatusAndShowDialog() {
        workScope.launch {
            setupHwPayStatus()
            // The status is read and the dialog is built on the main dispatcher because the dialog
            // touches UI objects.
            withContext(Dispatchers.Main) {
                Logger.logInfo(
                    TAG,
                    "checkHwPayStatusAndShowDialog: $hwPayStatus"
                )
                if (hwPayStatus == 1) {
                    // 未登录钱包
                    Logger.logInfo(TAG, "checkHwPayStatusAndShowDialog no login")
                    showSkipHwWalletDialog(
                        R.string.swing_pay_login_content,
                        R.string.swing_pay_go_login,
                        R.string.swing_pay_not_login
                    )
                } else if (hwPayStatus == 2) {
                    // 未绑卡
                    Logger.logInfo(TAG, "checkHwPayStatusAndShowDialog no bind card")
                    showSkipHwWalletDialog(
                        R.string.swing_pay_set_content,
                        R.string.swing_pay_go_set,
                        R.string.swing_pay_not_set
                    )
                }
            }
        }
    }

    suspend fun setupHwPayStatus() {
        val activity = fragment.activity
        if (activity != null) {
            // A null status from the wallet maps to 0, which leads to no dialog.
            hwPayStatus = hwPay.getHuaweiWalletStatus(activity) ?: 0
        }
    }

    private fun showSkipHwWalletDialog(
        @StringRes messageId: Int, @StringRes positiveId: Int,
        @StringRes negativeId: Int
    ) {
        Logger.logInfo(TAG, "showSkipHwWalletDialog")
        val activity = fragment.activity
        if (activity != null) {
            // The builder is resolved from Koin with the activity as its parameter, so it is bound
            // to this activity.
            val builder: AlertDialog.Builder = get { parametersOf(activity) }
            builder.setMessage(messageId)
                .setTitle(R.string.swing_pay_bind_tips)
                .setPositiveButton(positiveId) { _: DialogInterface?,
                                                 _: Int ->
                    hwPay.gotoBindWalletCard(activity)
                }
                .setNegativeButton(negativeId) { _: DialogInterface?,
                                                 _: Int -> }
            val dialog = builder.create()
            dialog.showDialogSafely(activity)
            Logger.logInfo(TAG, "showSkipHwWalletDialog show")
        }
    }

    private fun reportDefPayMethodClick() {
        Logger.logInfo(TAG, "reportDefPayMethodClick")
        val activity = fragment.activity
        val jsonObject = JSONObject()
        // A missing session id is sent as the string "null", so the key is always present in the
        // report.
        jsonObject.put("sessionID", SessionHolder.getSessionId() ?: "null")
        BasicReporter.reportEventWithJson(
            activity,
            REPORT_ID_DEF_PAY_METHOD_SETTING_CLICK,
            jsonObject
        )
    }

    private fun setDefPayText() {
        Logger.logInfo(TAG, "setDefPayText")
        // Nothing changes if the controller or its current-method string is null.
        payMethodDialogController?.getNowSelectMethodStr()?.run {
            val preference = fragment.findPreference("def_pay_method_settings")
            if (preference is HwTextArrowPreference) {
                preference.setSummary(this)
            }
        }
    }
}
