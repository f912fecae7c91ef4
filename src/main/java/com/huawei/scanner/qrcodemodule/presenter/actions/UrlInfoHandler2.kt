/*
 * Builds the result intent for a scanned URL in one of three ways. It returns an applet intent
 * when AlipayCodeUtil.isWechatApplet holds on an isOptbPreset() device. It returns a direct view
 * intent for other isOptbPreset() scans, and the shared default intent otherwise.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class UrlInfoHandler2(codeStr: String, rect: Rect?, codeScanStatus: CodeScanStatus) : BaseCloudInfoHandler(codeStr, rect), KoinComponent {
    private var scanStatus = codeScanStatus
    override suspend fun handle(): Intent? {
        val intent: Intent?
        if (AlipayCodeUtil.isWechatApplet(scanStatus) && DeviceConfig.isOptbPreset()) {
            intent = ScanIntentFactory.createAppletIntent(scanStatus.resultCode, "wechat_applet")
            // Within this method, only this branch calls reportScanResult.
            reportScanResult(text, scanStatus)
            // The success report depends on the factory having set the "weixin" extra, which is
            // read with false as its default.
            if (IntentExtraUtils.getBooleanExtra(intent, "weixin", false)) {
                val scanBigDataReporter: ScanBigDataReporter = get()
                scanBigDataReporter.reportCodeScanSuccess("wechat_applet", scanStatus)
            }
        } else if (DeviceConfig.isOptbPreset()) {
            intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The view intent carries the URL as its data and asks for a URI safety check; the
            // text is parsed exactly as scanned, with no validation here.
            intent.putExtra("check_uri_safety", true)
            intent.putExtra("qrcodeMode", "url")
            intent.data = Uri.parse(text)
            if (CodeModuleUtil.isSafeMode2()) {
                intent.putExtra("check_safe_mode", true)
            }
            if (!DeviceConfig.isOptbPreset()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            intent = buildDefaultIntent("url", text, scanStatus)
        }
        return intent
    }
}
