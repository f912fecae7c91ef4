/*
 * Turns a scanned phone string into the base fallback intent of type "tel".
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

// 此类用于处理电话信息
internal class TelInfoHandler(tel: String, rect: Rect?, private val scanStatus: CodeScanStatus) :
    BaseCloudInfoHandler(rect) {
    private var phoneNum = ""

    init {
        // Drops the first four characters; for example, "tel:5551234" gives "5551234". Shorter
        // input leaves phoneNum empty.
        if (tel.length >= 4) {
            phoneNum = tel.substring(4)
        }
    }

    override suspend fun buildIntent(): Intent {
        return buildFallbackIntent("tel", phoneNum, scanStatus)
    }
}
