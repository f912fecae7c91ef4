/*
 * Fills the base mode fields with the QR code tab's title, icon and mode name "qr_code".
 */
package com.huawei.scanner.result.mode

import com.huawei.scanner.R

/**
 * 二维码模式配置
 *
 */
class QrCodeModeConfig : ModeConfig(){
    init {
        titleRes = R.string.qr_code_result
        iconRes = R.drawable.ic_scan
        modeName = "qr_code"
    }
}
