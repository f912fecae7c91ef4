/*
 * Sends a click analytics event for QR code actions, tagged with the current session ID and with
 * the action code as a string.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.reporter

import android.content.Context
import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class QrCodeServiceReporter {
    companion object {
        const val ACTION_OPEN_BROWSER = 0
        const val ACTION_COPY_URL = 1

        /**
         * 点击二维码的埋点流水号
         */
        private const val CLICK_QRCODE = 634
    }

    /**
     * 跳转到浏览器或复制链接时的埋点
     *
     * @param action 操作类型
     */
    fun reportClickQrCode(action: Int) {
        val context: Context = BaseAppUtil.getAppContext()
        val params = JSONObject()
        params.put("sessionID", SessionHolder.getSessionId())
        // Callers pass ACTION_OPEN_BROWSER or ACTION_COPY_URL, and the value is sent as text, so 1
        // becomes "1".
        params.put("action", action.toString())
        BasicReporter.reportEventWithJson(context, CLICK_QRCODE, params)
    }
}
