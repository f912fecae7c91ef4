/*
 * Pairs a scanned code's Intent with the data used to render it. By default, RenderInfo has image
 * id -1, empty type strings and an empty content list.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcode

import android.content.Intent

data class QrCode(
        val intent: Intent,
        val renderInfo: RenderInfo = RenderInfo.createEmpty()
) {

    class RenderInfo(
            var typeImageId: Int = -1,
            var type: String = "",
            var typeTag: String = "",
            var contentList: List<String> = emptyList()
    ) {
        companion object {
            fun createEmpty() = RenderInfo()
        }
    }
}
