/*
 * Sends a scanned payment code to the chosen payment app. doPay maps a PayMethod kind code to
 * doAliPay, doWechatPay or doHuaweiPay, each returning whether it handled the request. The first
 * two ask the Koin-provided AlipayMethod or WechatMethod whether the app is installed. When the
 * SDK answers NOT_SUPPORT, doAliPay falls back to doHuaweiPay, which starts the caller-supplied
 * payIntent. isJustHuaweiCanPay compares the URL with a prefix read from a bundled JSON file.
 */
package com.huawei.scanner.paymodule.methods

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.huawei.android.content.IntentExEx
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.paymodule.AlipaySdkHelper
import com.huawei.scanner.paymodule.PayMethod as PayMethodKind
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

class PayMethodHandler(private val context: Context, val payIntent: Intent,
                       val payUrl: String): KoinComponent {

    companion object {
        private const val TAG = "PayMethodHandler"
    }

    private val scope: CoroutineScope = get(named("Coroutine_Scope_Work"))

    /**
     * Blocks the calling thread until the SDK call on the IO dispatcher returns; the result is
     * false only when the app is missing, and true otherwise, including after the fallback.
     */
    fun doAliPay(): Boolean = runBlocking {
        Logger.logInfo(TAG, "doAliPay")
        val aliPayStatus = get<AlipayMethod>().isInstalled(context)
        if (!aliPayStatus) {
            Logger.logInfo(TAG, "zhifubao not install")
            return@runBlocking false
        }
        withContext(Dispatchers.IO) {
            if (AlipaySdkHelper.scanWithAlipay(payUrl, "QRCODE") == "NOT_SUPPORT") {
                doHuaweiPay()
            }
        }
        true
    }

    fun doHuaweiPay(): Boolean {
        Logger.logInfo(TAG, "doHuaweiPay")
        CodeTypeReporter.reportScanCodeType("hwpay")
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; this
        // changes the shared payIntent itself, so the flag stays on later uses.
        if (context !is Activity) {
            Logger.logInfo(TAG, "doHuaweiPay add new task")
            payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivitySafely(context, payIntent)
        return true
    }

    fun doWechatPay(): Boolean {
        Logger.logInfo(TAG, "doWechatPay")
        val wxPayStatus = get<WechatMethod>().isInstalled(context)
        if (!wxPayStatus) {
            Logger.logInfo(TAG, "wechat not install")
            return false
        }
        CodeTypeReporter.reportScanCodeType("wechat")
        val intent = Intent()
        intent.putExtra("qrcodeMode", "WeChat")
        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = Intent.ACTION_VIEW
        IntentExEx.addHwFlags(intent, 2)
        if (context !is Activity) {
            Logger.logInfo(TAG, "doWechatPay add new task")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Returns whatever startActivitySafely reports, whereas doHuaweiPay always returns true.
        return startActivitySafely(context, intent)
    }

    fun doPay(payMethod: Int): Boolean {
        Logger.logInfo(TAG, "doPay payMethod：$payMethod")
        // An unknown code returns false without launching anything.
        return when {
            payMethod == PayMethodKind.ALI_PAY.code -> {
                doAliPay()
            }
            payMethod == PayMethodKind.WEIXIN_PAY.code -> {
                doWechatPay()
            }
            payMethod == PayMethodKind.HUAWEI_PAY.code -> {
                doHuaweiPay()
            }
            else -> {
                false
            }
        }
    }

    fun isJustHuaweiCanPay(url: String): Boolean {
        Logger.logInfo(TAG, "isJustHuaweiCanPay")
        val jsonObject = JsonValueFetcher.getJsonObject(context, "paymoduleurls.json")
        val justHwUrl: String? = jsonObject?.get("justHwUrl")?.asString
        return justHwUrl != null && (url.startsWith("https://$justHwUrl") || url.startsWith("http://$justHwUrl"))
    }
}
