/*
 * Takes the callbacks from the pay-method dialog. It reports each outcome through
 * PayEventReporter, starts the chosen payment through PayMethodHandler, stores the chosen code and
 * closes the dialog. A selection is handled later on an IO coroutine. A cancel runs on the calling
 * thread. Both run @Synchronized on this instance and update clickStatus. The dialog is dismissed
 * only if the caller has assigned it to dialog.
 */
package com.huawei.scanner.paymodule

import android.app.AlertDialog
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.paymodule.PayMethodDialogBuilder.PayMethodSelectListener
import com.huawei.scanner.paymodule.methods.PayMethodHandler
import com.huawei.scanner.paymodule.report.PayEventReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class PayMethodDialogListener(private val tag: String? = null, private val listener: PayMethodHandler? = null,
        private val payView: PayEventReporter?) : PayMethodSelectListener, KoinComponent {
    // 支付方式提示弹窗
    var dialog: AlertDialog? = null

    // 弹窗点击状态
    @Volatile
    var clickStatus = PayClickStatus.CLICK_STATUS_NO
        private set

    /**
     * Selection handling runs on this IO scope, off the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onPayMethodSelected(payMethods: List<PayMethodItemData>) {
        // This returns at once, so clickStatus and dialog change only after the launched coroutine
        // runs handlePayMethods.
        scope.launch { handlePayMethods(payMethods) }
    }

    @Synchronized
    override fun onCancel() {
        if (payView != null) {
            // 0 表示取消弹窗
            if (payView.isEnabled) {
                payView.reportModeSelect(0)
            } else {
                payView.reportModeChange(0)
            }
        }
        clickStatus = PayClickStatus.CLICK_STATUS_CANCEL
        dialog?.dismiss()
        dialog = null
    }

    @Synchronized
    private fun handlePayMethods(payMethods: List<PayMethodItemData>) {
        // Once one selection has been handled, any later selection does nothing. Only
        // CLICK_STATUS_ITEM blocks here; an earlier cancel does not.
        if (clickStatus == PayClickStatus.CLICK_STATUS_ITEM) {
            return
        }
        // Only the first item with isSelected set is acted on, and then the loop breaks. If no
        // item is selected, nothing is reported and the dialog stays open.
        for (payMethod in payMethods) {
            if (payMethod.isSelected) {
                if (payView != null) {
                    if (payView.isEnabled) {
                        // The enum code is sent, so ALI_PAY reports 2 and WEIXIN_PAY reports 3.
                        payView.reportSelect(payMethod.payMethod.code)
                    } else {
                        payView.reportSelectChange(payMethod.payMethod.code)
                    }
                }
                // UNSELECT falls into the else branch. That branch starts Huawei Pay but stores no
                // code.
                when (payMethod.payMethod) {
                    PayMethod.ALI_PAY -> {
                        listener?.doAliPay()
                        reportPayMethod(PayMethod.ALI_PAY.code)
                    }
                    PayMethod.WEIXIN_PAY -> {
                        listener?.doWechatPay()
                        reportPayMethod(PayMethod.WEIXIN_PAY.code)
                    }
                    PayMethod.HUAWEI_PAY -> {
                        listener?.doHuaweiPay()
                        reportPayMethod(PayMethod.HUAWEI_PAY.code)
                    }
                    else -> listener?.doHuaweiPay()
                }
                if (payView != null) {
                    // 1 表示已选择支付方式
                    if (payView.isEnabled) {
                        payView.reportModeSelect(1)
                    } else {
                        payView.reportModeChange(1)
                    }
                }
                // Setting this while still holding the lock means a queued selection sees it and
                // returns early.
                clickStatus = PayClickStatus.CLICK_STATUS_ITEM
                dialog?.dismiss()
                dialog = null
                break
            }
        }
    }

    private fun reportPayMethod(code: Int) {
        // When tag is null, nothing is stored.
        tag?.let { PreferenceUtil.writeInt(it, code) }
    }
}
