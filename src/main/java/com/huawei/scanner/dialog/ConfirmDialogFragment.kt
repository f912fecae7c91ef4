/*
 * Hosts one of the factory-built dialogs inside a DialogFragment, chosen by the "dialogType"
 * string in its arguments. The host activity supplies the click listener in onAttach, which runs
 * before onCreateDialog and onCancel read it. onCreateDialog hands the type, listener and activity
 * to DialogFactory.create. It falls back to the plain fragment dialog when the type is empty, when
 * the activity is not valid or when the factory returns null. Showing is skipped once the
 * manager's state is saved.
 */
package com.huawei.scanner.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener as ConfirmDialogNoticeListener

/**
 * confirm dialog
 *
 */
class ConfirmDialogFragment : DialogFragment() {
    private lateinit var mDialogNoticeListener: ConfirmDialogNoticeListener

    override fun onAttach(context: Context) {
        Logger.logInfo(TAG, "onAttach")
        super.onAttach(context)
        // The listener is taken only when the host activity implements it; otherwise it stays
        // unset and only a log line is written.
        if (activity is ConfirmDialogNoticeListener) {
            mDialogNoticeListener = activity as ConfirmDialogNoticeListener
        } else {
            Logger.logInfo(TAG, "${getActivity()} must implement NoticeDialogListener")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.logInfo(TAG, "dismiss")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The fragment replaces the dialog's own cancel listener, so a tap outside the engine
        // download dialog is reported as its negative click here.
        if ("FastEngineDownloadDialog" == arguments?.getString("dialogType")) {
            mDialogNoticeListener.onConfirmDialogNegativeClick("FastEngineDownloadDialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.logInfo(TAG, "onCreateDialog")
        val dialogType = arguments?.getString("dialogType")
        // An unknown type makes create return null, so the let block is skipped and the default
        // dialog from the superclass is returned.
        if (!TextUtils.isEmpty(dialogType) && ActivityUtils.isActivityValid(getActivity())) {
            DialogFactory.DialogCreator.create(dialogType!!, mDialogNoticeListener, activity!!)?.let {
                return it
            }
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) { // 当前状态已经保存，则不要再显示
            Logger.logInfo(TAG, "state saved, not show dialog!")
            return
        }
        super.show(manager, tag)
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        super.onPause()
    }

    companion object {
        private const val TAG = "ConfirmDialogFragment"
    }
}
