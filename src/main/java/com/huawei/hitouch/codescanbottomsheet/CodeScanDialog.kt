/*
 * Shows a confirm/cancel AlertDialog for a third-party action and reports the outcome to a
 * ThirdPartyDialogListener. createAndShowDialog stores the listener in the inherited
 * thirdPartyDialogListener and reports show(true). It then builds the dialog from a Koin-provided
 * AlertDialog.Builder and shows it. The two button listeners read that stored field later, so it
 * must be set before any click can happen. Cancel reports right away. Confirm reports only after
 * UnlockController lets the flow continue.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog.ThirdPartyDialogListener
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class CodeScanDialog(val activity: Activity) : BaseThirdPartyDialog(activity), KoinComponent {

    /**
     * Negative button handler. It reports confirm(false) before show(false), so the listener sees
     * the decision before it learns the dialog is gone.
     */
    private inner class OnCancelClickListenerImpl : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            thirdPartyDialogListener?.onThirdPartyDialogConfirm(false)
            thirdPartyDialogListener?.onThirdPartyDialogShow(false)
        }
    }

    inner class OnThirdPartyClickListenerImpl: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // UnlockController is resolved from Koin on each click. The click itself reports
            // nothing; both callbacks wait for unlockScreen to call onContinue.
            val unlockController = get<UnlockController>()
            unlockController.unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    Logger.logInfo(TAG, "OnThirdPartyClickListenerImpl onClick")
                    thirdPartyDialogListener?.onThirdPartyDialogConfirm(true)
                    thirdPartyDialogListener?.onThirdPartyDialogShow(false)
                }
            })
        }
    }

    /**
     * Reports show(true) to the listener before the dialog is built. A null listener
     * returns first, so no callback fires at all.
     */
    override fun createAndShowDialog(info: ThirdPartyDialogInfo, listener: ThirdPartyDialogListener?) {
        if (listener == null) {
           Logger.logError(TAG, "dialogInfo or listener is null")
            return
        }
        thirdPartyDialogListener = listener
        listener.onThirdPartyDialogShow(true)
        // The Builder is resolved through Koin with mActivity as its parameter, so the dialog is
        // bound to that activity.
        val alertDialog = get<AlertDialog.Builder> { parametersOf(mActivity) }
            .setMessage(info.message)
            .setCancelable(true)
            .setPositiveButton(info.positiveText, OnThirdPartyClickListenerImpl())
            .setNegativeButton(info.negativeText, OnCancelClickListenerImpl())
        val title = info.title
        // A null or empty title leaves the dialog without a title row.
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title)
        }
        dialog = alertDialog.create()
        // If the activity is finishing, the method returns with the dialog created but never
        // shown, and the cancel listener is not attached.
        if (dialog !is AlertDialog || mActivity.isFinishing) {
           Logger.logError(TAG, "dialog is not AlertDialog or activity is finished")
            return
        }
        dialog?.show()
        // The dialog is cancelable, so back press and outside touch go through this listener
        // instead of either button handler.
        dialog?.setOnCancelListener(DialogCancelListener())
    }


    companion object {
        private const val TAG = "CodeScanDialog"
    }
}
