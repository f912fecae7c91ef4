/*
 * Decides whether scanned text goes to the alphanumeric handler, and whether it qualifies for the
 * cloud path given device and app conditions.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.text.TextUtils
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import java.util.regex.Pattern

class TextHandlerFactory {
    private fun isAlphanumericCode(data: String): Boolean {
        // The anchors make the whole string match: at least eight letters, digits or hyphens, so
        // "AB12-CD34" passes and "AB12 CD3" fails.
        val pattern = Pattern.compile("^[0-9a-zA-Z-]{8,}$")
        val matcher = pattern.matcher(data)
        return matcher.find()
    }

    fun createHandler(cloudInfoHandler: CloudInfoHandler, text: String, codeScanStatus: CodeScanStatus): BaseCloudInfoHandler {
        return if (isAlphanumericCode(text)) {
            AlphanumericInfoHandler(cloudInfoHandler, text, codeScanStatus)
        } else {
            cloudInfoHandler
        }
    }

    fun isCloudEligible(codeStr: String?): Boolean {
        if (TextUtils.isEmpty(codeStr)) {
            return false
        }

        // The non-null assertion cannot throw here because null and empty input already returned
        // false.
        val isAlphanumericCode = isAlphanumericCode(codeStr!!)
        return DeviceConfig.isOptbPreset() && !AlipayCodeUtil.isAlipayInstalled() && isAlphanumericCode
    }
}
