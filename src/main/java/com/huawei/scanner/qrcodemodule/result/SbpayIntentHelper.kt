/*
 * Recognises payment codes by a prefix read from the bundled code_scan_url.json. It turns a code
 * into an NDEF-discovered Intent whose data URI has its http or https scheme replaced by sbpay.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

public object SbpayIntentHelper {
    /**
     * 将二维码扫描结果字符串转换为一个 Intent 对象
     * @param codeStr 二维码扫描结果字符串
     * @return 一个用于启动 Sbpay 应用的 Intent 对象
     */
    public fun buildIntent(codeStr: String): Intent {
        var formattedString = codeStr
        if (formattedString.startsWith("http://")) {
            formattedString = "sbpay" + formattedString.substring(4)
        } else if (formattedString.startsWith("https://")) {
            formattedString = "sbpay" + formattedString.substring(5)
        }
        val intent = Intent("android.nfc.action.NDEF_DISCOVERED", Uri.parse(formattedString))
        // NEW_TASK lets the Intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * 判断给定字符串是否为扫一扫二维码支付产生的字符串
     * @param codeStr 需要判断的字符串
     * @return 是否为扫一扫二维码支付产生的字符串
     */
    public fun isSbpayCode(codeStr: String): Boolean {
        val sbpayPrefix = JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(), "code_scan_url.json",
                "SBPAY_PREFIX")
        // An empty code is rejected before the prefix test. The prefix is read again from the JSON
        // asset on every call.
        return !TextUtils.isEmpty(codeStr) && codeStr.startsWith(sbpayPrefix)
    }
}
