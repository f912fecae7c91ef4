/*
 * Puts the QR code size, the editing strategy and the scan mode into one JSON payload. It then
 * passes the payload to BasicReporter.reportCommonThrottled under the QR code zoom event id.
 */
package com.huawei.scanner.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 二维码缩放使用数据上报工具类
 */
class QrCodeZoomReporter {

    /**
     * 上报二维码缩放使用量
     * @param focalize 裁剪白边前的二维码大小
     * @param arrange_mode 当前编辑策略
     * @param scan_mode 二维码扫描模式
     */
    fun reportQrCodeZoom(focalize: String, arrange_mode: String, scan_mode: String) {
        // Each argument is stored as a string under a key spelled like its parameter name.
        val jsonObject = JSONObject().apply {
            put("focalize", focalize)
            put("arrange_mode", arrange_mode)
            put("scan_mode", scan_mode)
        }
        BasicReporter.reportCommonThrottled(
            BaseAppUtil.getAppContext(),
            ReportEventId.QRCODE_SCAN_ZOOM.code, jsonObject
        )
    }
}
