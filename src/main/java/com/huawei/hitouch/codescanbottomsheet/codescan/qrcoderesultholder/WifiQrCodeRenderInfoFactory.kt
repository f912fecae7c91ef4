/*
 * Builds the render info for a scanned WLAN QR code from the intent's "result_content" text. The
 * text is split on semicolons: its first segment becomes a formatted network-name line, and its
 * third becomes a formatted security-type line. Each helper splits the same text on its own, and
 * the resulting three-entry content list keeps a fixed order.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

class WifiQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    companion object {
        private const val SECOND_VALUE = 2
    }

    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        // A missing extra becomes an empty string, so both helpers return empty strings and the
        // first list entry gets the prompt text.
        val content = IntentExtraUtils.getStringExtra(intent, "result_content") ?: ""
        val networkName = getNetworkName(content)
        val encryptType = getEncryptType(content)

        // True only when neither line could be built. For example, "" gives true, while
        // "Home;x;WPA" gives false.
        val isWifi = StringUtils.isEmpty(networkName) && StringUtils.isEmpty(encryptType)
        // The order is fixed as prompt or empty, then network name, then security type, and every
        // position is kept even when its entry is empty.
        val wifiContent = arrayListOf(
            if (isWifi) {
                BaseAppUtil.getAppContext().getString(R.string.qr_code_get_qr_code)
            } else {
                ""
            },
            networkName, encryptType
        )
        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getAppContext().getString(R.string.qr_code_type_wifi)
            typeImageId = R.drawable.ic_wifi
            typeTag = "wlan"
            contentList = wifiContent
        }
    }

    private fun getNetworkName(content: String): String {
        val splitArray = content.split(";".toRegex()).toTypedArray()
        // Splitting "" still gives one empty segment, so the empty result depends on the emptiness
        // check on the first segment, not on the size check.
        return if (splitArray.isNotEmpty() && !StringUtils.isEmpty(splitArray[0])) {
            var name = splitArray[0]
            String.format(BaseAppUtil.getAppContext().getString(R.string.qr_code_network_name), name)
        } else {
            ""
        }
    }

    private fun getEncryptType(content: String): String {
        val splitArray = content.split(";".toRegex()).toTypedArray()
        // At least three segments are needed: "Home;x;WPA" uses "WPA", while "Home;x" gives an
        // empty string.
        return if (splitArray.size > SECOND_VALUE) {
            String.format(
                BaseAppUtil.getAppContext().getString(R.string.qr_code_network_security_type),
                splitArray[SECOND_VALUE]
            )
        } else {
            ""
        }
    }
}
