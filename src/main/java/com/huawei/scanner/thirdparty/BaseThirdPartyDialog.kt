/*
 * Base for third-party dialogs. Subclasses build and show the dialog, while this class dismisses
 * it, reports whether it is showing, and tells the listener when it is hidden or rejected.
 */
package com.huawei.scanner.thirdparty

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface

/**
 * 第三方通用弹窗类
 *
 */
abstract class BaseThirdPartyDialog(protected var mActivity: Activity) {

    protected var tag: String = "BasicThirdPartyDialog"

    protected var message: String? = null

    protected var dialog : Dialog? = null

    /**
     * 第三方通用弹窗监听回调类
     */
    interface ThirdPartyDialogListener {
        fun onThirdPartyDialogShow(isShow: Boolean)
        fun onThirdPartyDialogConfirm(isConfirm: Boolean)
    }

    /**
     * 第三方通用弹窗监听回调
     */
    var thirdPartyDialogListener: ThirdPartyDialogListener? = null

    companion object {
        protected const val CONFIRM_REPORT_KEY = "Confirm"
    }

    /**
     * 显示弹窗
     *
     * @param thirdPartyDialogInfo 第三方通用弹窗内容信息
     */
    abstract fun createAndShowDialog(
        thirdPartyDialogInfo: ThirdPartyDialogInfo,
        thirdPartyDialogListener: ThirdPartyDialogListener?
    )

    fun dismiss() {
        // The listener is told the dialog is hidden even when no dialog has been created.
        dialog?.dismiss()
        thirdPartyDialogListener?.onThirdPartyDialogShow(false)
    }

    fun isShowing(): Boolean {
        // Returns false while no dialog has been created.
        return dialog?.isShowing ?: false
    }

    inner class DialogCancelListener: DialogInterface.OnCancelListener {
        /**
         * A cancel counts first as not confirmed and then as hidden. It only has effect once a
         * subclass attaches this listener to its dialog.
         */
        override fun onCancel(dialog: DialogInterface) {
            thirdPartyDialogListener?.onThirdPartyDialogConfirm(false)
            thirdPartyDialogListener?.onThirdPartyDialogShow(false)
        }
    }

}
