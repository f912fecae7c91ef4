/*
 * Shows a single-choice list of level-two entries with a confirm button that is enabled only while
 * a valid entry is pending. confirmedIndex survives across shows, while pendingIndex tracks the
 * current pick that has not been confirmed yet. Confirming reports the entry and stores its index,
 * and closing without confirming reports a dismissal.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.huawei.base.util.showDialogSafely
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import com.huawei.scanner.resource.R as ResourceR

/**
 * 二级单选弹窗
 */
class ProblemTypeLevel2Dialog(private val activity: Activity, private val selectEntries: Array<String>) :
    ProblemTypeDialogLauncher, KoinComponent {

    private var confirmedIndex = -1
    private var pendingIndex = -1

    override fun show(onSelected: ((String) -> Unit)?, onDismiss: (() -> Unit)?) {
        showWithSelection(onSelected, onDismiss, isLastSelected = true)
    }

    fun showWithSelection(
        onSelected: ((String) -> Unit)?,
        onDismiss: (() -> Unit)?,
        isLastSelected: Boolean
    ) {
        var dialog: AlertDialog? = null
        val builder = get<AlertDialog.Builder> { parametersOf(activity) }
        builder.setTitle(R.string.feedback_choose_specify)
        // The last confirmed entry is preselected only when the caller asks for it. For example,
        // confirmedIndex 2 with isLastSelected false starts with nothing checked and the confirm
        // button disabled.
        pendingIndex = if (isLastSelected) confirmedIndex else -1
        builder.setSingleChoiceItems(selectEntries, pendingIndex) { _, which ->
            pendingIndex = which
            dialog?.let {
                val positiveButton = it.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton?.isEnabled = pendingIndex >= 0 && pendingIndex < selectEntries.size
            }
        }.setPositiveButton(R.string.base_sure_btn) { dialogInterface: DialogInterface, _: Int ->
            // save selection if valid, then call callback
            if (pendingIndex >= 0 && pendingIndex < selectEntries.size) {
                confirmedIndex = pendingIndex
                onSelected?.invoke(selectEntries[pendingIndex])
                // the choice is confirmed, so closing the dialog no longer triggers the dismiss callback
                dialog?.setOnDismissListener { }
            }
            // If invalid, safely do nothing (button should be disabled anyway)
        }.setNegativeButton(ResourceR.string.scanner_operation_cancel) { _: DialogInterface, _: Int ->
            // user cancels, no operation needed
        }.setOnDismissListener { onDismiss?.invoke() }

        dialog = builder.create()
        dialog.showDialogSafely(activity)
        
        // Buttons exist only once the dialog is shown, so the initial enabled state is set after
        // showing. From then on, the item click listener updates it through the captured dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let {
            it.isEnabled = pendingIndex >= 0 && pendingIndex < selectEntries.size
        }
    }
}
