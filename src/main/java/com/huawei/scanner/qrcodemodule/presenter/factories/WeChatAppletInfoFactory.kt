/*
 * Maps a scanned WeChat applet code to a UrlInfoHandler2 action, passing the applet id as its
 * content.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories

import android.graphics.Rect
import com.huawei.scanner.codescanmodule.entities.WeChatAppletInfo
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction
import com.huawei.scanner.qrcodemodule.presenter.actions.UrlInfoHandler2

/**
 * 微信小程序factory
 */
class WeChatAppletInfoFactory : InfoFactory<WeChatAppletInfo> {
    override fun createHandler(codeInfo: WeChatAppletInfo,
                               positionRect: Rect,
                               barcodeFormat: String,
                               codeScanStatus: CodeScanStatus): ScanAction {
        // A null appletId becomes an empty string, so a handler is always created; barcodeFormat
        // is ignored here.
        return UrlInfoHandler2(codeInfo.appletId ?: "", positionRect, codeScanStatus)
    }
}
