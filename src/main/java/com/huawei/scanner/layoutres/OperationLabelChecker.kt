/*
 * Decides whether an operation label is shown for a guide entry: it needs a non-empty labelId,
 * must not have been clicked, and must have been shown fewer than 5 times. Click and show state
 * live in preferences keyed by mode name. The modes "ar_translator" and "excel_extract" use the
 * fixed prefixes "preview_translator" and "doc_scan" instead.
 */
package com.huawei.scanner.layoutres

import com.huawei.base.log.Logger
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.newuserguide.NewUserGuideData

class OperationLabelChecker {

    fun canShowLabel(newUserGuideData: NewUserGuideData): Boolean {
        Logger.logInfo(TAG, "isLabelCanShow")
        // The checks run left to right and stop at the first false, so no preference is read for
        // an entry without a labelId.
        return newUserGuideData.labelId.isNotEmpty() && !isLabelClicked(newUserGuideData) && isLabelShowCountValid(newUserGuideData)
    }

    private fun isLabelClicked(newUserGuideData: NewUserGuideData): Boolean {
        Logger.logInfo(TAG, "isLabelClicked")

        // Any other mode uses its own name as prefix, e.g. mode "foo" reads
        // "foo_suffix_is_operation_label_clicked". A missing key counts as not clicked.
        return if (newUserGuideData.modeName == "ar_translator") {
            PreferenceUtil.readBooleanOrDefault("preview_translator_suffix_is_operation_label_clicked", false)
        } else if (newUserGuideData.modeName == "excel_extract") {
            PreferenceUtil.readBooleanOrDefault("doc_scan_suffix_is_operation_label_clicked", false)
        } else {
            PreferenceUtil.readBooleanOrDefault(newUserGuideData.modeName + "_suffix_is_operation_label_clicked", false)
        }
    }

    private fun isLabelShowCountValid(newUserGuideData: NewUserGuideData): Boolean {
        Logger.logInfo(TAG, "checkLabelShowCount")

        val operationLabelTabShowCount = if (newUserGuideData.modeName == "ar_translator") {
            PreferenceUtil.readInt("preview_translator_suffix_is_operation_label_showed", 0)
        } else if (newUserGuideData.modeName == "excel_extract") {
            PreferenceUtil.readInt("doc_scan_suffix_is_operation_label_showed", 0)
        } else {
            PreferenceUtil.readInt(newUserGuideData.modeName + "_suffix_is_operation_label_showed", 0)
        }
        // A missing counter reads as 0, so a new label is shown, and once the stored count reaches
        // 5 it is hidden. This class only reads the counter and never increments it.
        return operationLabelTabShowCount < 5
    }

    companion object {
        private const val TAG = "OperationLabelChecker"
    }
}
