/*
 * Reads the detected codes passed in an intent and always returns a list, empty when the extra is
 * missing.
 */
package com.huawei.scanner.qrcodemodule.view

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo

class CodeSelectIntentParser {
    fun parseCodeScanInfo(intent: Intent): ArrayList<CodeScanInfo> {
        val codeScanInfoList = intent.getParcelableArrayListExtra<CodeScanInfo>(
            "multi_code_scan_info")
            ?: arrayListOf<CodeScanInfo>()

        // A missing extra and an empty one both reach this log.
        if (codeScanInfoList.isEmpty()) {
            Logger.e(TAG, "codeScanInfoList is null")
        }
        return codeScanInfoList
    }

    companion object {
        private const val TAG = "CodeSelectIntentParser"
    }
}
