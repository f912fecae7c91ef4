package com.huawei.scanner.qrcodemodule.presenter.factories

import android.graphics.Rect
import com.huawei.scanner.codescanmodule.entities.HarmonyInfo
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.presenter.actions.HarmonyHandler
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction

/**
 * 生成鸿蒙信息的跳转动作
 *
 */
class HarmonyInfoFactory : InfoFactory<HarmonyInfo> {
    override fun createHandler(codeInfo: HarmonyInfo,
                               positionRect: Rect,
                               barcodeFormat: String,
                               codeScanStatus: CodeScanStatus): ScanAction {
        // A null harmonyContent becomes an empty string, so a handler is always returned; the position
        // and scan status are passed through unchanged.
        return HarmonyHandler(codeInfo.harmonyContent ?: "", positionRect, codeScanStatus)
    }
}
