/*
 * Hands scanning off to Alipay through AlipaySdkHelper. One call passes a scanned URL with the
 * type "QRCODE" and returns Alipay's code. The other builds Alipay's scan intent and starts it
 * from the application context.
 */
package com.huawei.scanner.qrcodemodule.launch

import com.huawei.base.log.logInfo
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.paymodule.AlipaySdkHelper
import org.koin.core.component.KoinComponent

/**
 * 发起支付宝扫码，调用该类处理扫码
 *
 */
class AliPayHandler : KoinComponent {
    fun doAliPayWithUrl(urlStr: String): String {
        logInfo(TAG, "start doAliPayWithUrl")
        // The code is logged and returned unchanged, so callers decide what it means.
        val aliCode = AlipaySdkHelper.scanWithAlipay(urlStr, "QRCODE")
        logInfo(TAG, "aliCode:$aliCode")
        return aliCode
    }

    fun doAlipayLaunchScan() {
        logInfo(TAG, "start doAlipayLaunchScan")
        val intent = AlipaySdkHelper.buildScanIntent()
        val context = BaseAppUtil.getAppContext()
        startActivitySafely(context = context, intent = intent)
    }

    companion object {
        private const val TAG = "AliPayHandler"
    }
}
