/*
 * Shows a confirmation dialog whose concrete AlertDialog comes from the injected
 * ConfirmDialogFactory, keyed by the "dialogType" string in the fragment arguments. Call
 * setNoticeListener before the dialog is created, or the factory receives a null listener. If the
 * type is missing or empty, the activity is null or invalid, or the factory returns null, the
 * plain DialogFragment dialog is used instead.
 */
package com.huawei.scanner.confirm

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener

class CommonConfirmDialogFragment(private val confirmDialogFactory: ConfirmDialogFactory) : DialogFragment() {
    companion object {
        private const val TAG = "CommonConfirmDialogFragment"
    }

    private var noticeListener: NoticeDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.logInfo(TAG, "onCreateDialog")
        val dialogType = arguments?.getString("dialogType")

        val activity = activity
        if (dialogType.isNullOrEmpty() || activity == null || !ActivityUtils.isActivityValid(activity)) {
            return super.onCreateDialog(savedInstanceState)
        }
        return confirmDialogFactory.create(dialogType, noticeListener, activity) ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.logInfo(TAG, "dismiss")
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        super.onPause()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a fragment after state is saved throws, so the show is skipped with a log and
        // the dialog never appears.
        if (manager.isStateSaved) {
            Logger.logInfo(TAG, "state saved, not show dialog!")
            return
        }
        super.show(manager, tag)
    }

    fun setNoticeListener(mDialogNoticeListener: NoticeDialogListener) {
        noticeListener = mDialogNoticeListener
    }
}
