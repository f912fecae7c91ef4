/*
 * Shows a single-choice dialog of feedback problem types and passes the chosen entry's text to the
 * caller when the user confirms. The list comes from one of two string arrays, chosen by
 * DeviceInfo.isHiVision().
 */
package com.huawei.scanner.photoreporter

import android.app.Activity
import android.app.AlertDialog
import com.huawei.scanner.basicmodule.util.common.DeviceInfo

class ProblemTypeListDialog(private val activity: Activity) {

    /**
     * Loaded on first use and reused by every later dialog from this instance.
     */
    private val selectEntries: Array<String> by lazy {
        if (DeviceInfo.isHiVision()) {
            activity.resources.getStringArray(R.array.hivision_feedback_problem_type_list)
        } else {
            activity.resources.getStringArray(R.array.hitouch_feedback_problem_type_list)
        }
    }

    /**
     * Pops up the type list dialog
     *
     * @param onPositiveClickedFunction function passed into Alert Dialog positive button handler
     * @param onNegativeClickedFunction function passed into Alert Dialog negative button handler
     */
    fun popUp(onPositiveClickedFunction: ((String) -> Unit)?, onNegativeClickedFunction: (() -> Unit)?) {
        val builder = AlertDialog.Builder(activity)

        // Starts at 0 to match the preselected first item, so confirming without tapping returns
        // the first entry.
        var selectedItem = 0
        builder.setTitle(R.string.feedback_problem_type)
        builder.setSingleChoiceItems(selectEntries, 0) { _, which ->
            selectedItem = which
        }
        builder.setPositiveButton(R.string.accessibility_thirty_confirm) { _, _ ->
            val problemType = selectEntries[selectedItem]
            onPositiveClickedFunction?.invoke(problemType)
        }
        // Both callbacks are optional; when a callback is null its button only closes the dialog.
        builder.setNegativeButton(R.string.btn_cancel) { _, _ ->
            onNegativeClickedFunction?.invoke()
        }
        builder.create().show()
    }

    companion object {
        private const val TAG = "ProblemTypeListDialog"
    }
}
