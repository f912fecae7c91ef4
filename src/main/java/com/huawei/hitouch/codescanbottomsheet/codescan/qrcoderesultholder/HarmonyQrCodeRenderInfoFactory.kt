/*
 * Builds render info for a Harmony app QR code from the subcontent extra, adding a warning row
 * when a device check fails. Rows are the warning, the extra's text and an empty third slot.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.HarmonyOsSupport
import com.huawei.scanner.reporting.BasicReporter

/**
 * 鸿蒙应用二维码渲染信息实现
 */
internal class HarmonyQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        // A missing extra becomes empty, which the second check treats as a failure.
        val harmonyContent = IntentExtraUtils.getStringExtra(intent, "subcontent") ?: ""
        var harmonyErrorTips = ""
        // Each failed check reports the same event id; when both fail, the event is reported twice
        // and the second tip overwrites the first.
        if (!HarmonyOsSupport.isHarmonyOsEnabled()) {
            harmonyErrorTips = BaseAppUtil.getContext().getString(R.string.harmony_tips_change_1)
            BasicReporter.reportEvent(BaseAppUtil.getContext(), BIG_DATA_ID_ROM_NOT_SUPPORT)
        }
        if (OsInfoUtil.isPureHarmonyOs() && harmonyContent == "") {
            harmonyErrorTips = BaseAppUtil.getContext().getString(R.string.harmony_tips_change)
            BasicReporter.reportEvent(BaseAppUtil.getContext(), BIG_DATA_ID_ROM_NOT_SUPPORT)
        }
        val detail = arrayListOf(harmonyErrorTips, harmonyContent, "")

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_harmony_change)
            typeTag = "harmony_text"
            typeImageId = R.drawable.ic_code
            contentList = detail
        }
    }

    companion object {
        const val BIG_DATA_ID_ROM_NOT_SUPPORT = 324
    }
}
