/*
 * Shows and dismisses the confirm dialogs by type, using the type string both as the fragment tag
 * and as the "dialogType" argument. The fragment is resolved through Koin with the argument bundle
 * as its parameter. A request for a type whose tag is already found is ignored. Both calls do
 * nothing once the manager has saved its state, because a fragment transaction committed after
 * that point throws.
 */
package com.huawei.scanner.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * helper
 *
 */
class ConfirmDialogFragmentHelper : KoinComponent {
    /**
     * showDialog
     *
     * @param fragmentManager  manager
     * @param dialogType  dialogType_dialog类型
     */
    fun showDialog(fragmentManager: FragmentManager, dialogType: String) {
        if (fragmentManager.findFragmentByTag(dialogType) != null) {
            Logger.logInfo(TAG, "dialog already created")
            return
        }
        if (fragmentManager.isStateSaved) { // 当前状态已经保存，则不要再显示
            Logger.logInfo(TAG, "state saved, not show dialog!")
            return
        }

        val args = Bundle()
        args.putString("dialogType", dialogType)
        get<DialogFragment> {
            parametersOf(args)
        }.show(fragmentManager, dialogType)
    }

    /**
     * dismiss Dialog
     *
     * @param fragmentManager manager
     * @param dialogType      dialogType
     */
    fun dismissDialog(fragmentManager: FragmentManager, dialogType: String) {
        val dialogFragment = fragmentManager.findFragmentByTag(dialogType)
        if (fragmentManager.isStateSaved) { // 当前状态已经保存，则不要再关闭
            Logger.logInfo(TAG, "state saved, not dismiss dialog!")
            return
        }
        // A missing tag, or a tag held by a fragment that is not a DialogFragment, is ignored.
        if (dialogFragment is DialogFragment) {
            dialogFragment.dismiss()
        }
    }

    companion object {
        private const val TAG = "ConfirmDialogFragmentHelper"
    }
}
