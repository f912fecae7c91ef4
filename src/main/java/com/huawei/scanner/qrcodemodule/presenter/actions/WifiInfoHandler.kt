/*
 * Wraps a scanned Wi-Fi payload in a handler whose handle() returns the shared default intent
 * labelled "wifi" with the scan status; only the rect is passed to the base class, not text.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

class WifiInfoHandler(wifiDataInfo: WifiDataInfo, rect: Rect?, codeScanStatus: CodeScanStatus) : BaseCloudInfoHandler(rect) {
    private val wifiData = wifiDataInfo
    private val scanStatus = codeScanStatus

    override suspend fun handle(): Intent? {
        return buildDefaultIntent("wifi", wifiData, scanStatus)
    }
}
