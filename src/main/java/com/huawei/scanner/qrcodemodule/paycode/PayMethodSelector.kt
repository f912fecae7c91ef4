/*
 * Routes a scanned payment code to one of four handlers chosen by an integer type: a payment
 * dialog, a wallet activity, the Alipay app, or the WeChat scanner. handlePayment is the public
 * entry and hands off to dispatchPayType, which picks the handler. Handlers that find their target
 * app missing fall back to the dialog opened through ARouter. The Alipay path suspends: it runs a
 * URL safety check and the Alipay conversion at the same time on an injected work scope, waits at
 * most 5000 ms, and opens the URL itself when no usable result comes back.
 */
package com.huawei.scanner.qrcodemodule.paycode

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import com.huawei.scanner.qrcodemodule.QrCodeResources
import com.huawei.scanner.qrcodemodule.launch.AliPayHandler
import com.huawei.scanner.qrcodemodule.presenter.BaseQrcodeJumpHandler
import com.huawei.scanner.qrcodemodule.presenter.actions.IntentBuilder
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import com.huawei.scanner.qrcodemodule.view.QrCodeResultActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * computing payment code's payment method
 *
 */
class PayMethodSelector : KoinComponent {
    /**
     * Coroutine scope resolved by the named Koin qualifier; the two Alipay tasks are started in
     * this scope rather than in the caller's coroutine.
     */
    private val scope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    private val presenter: BaseQrcodeJumpHandler by inject()
    /**
     * Built with the application context as its Koin parameter; used only to show the
     * not-installed tip on the WeChat path.
     */
    private val payConfig: ContextToast by inject { parametersOf(BaseAppUtil.getAppContext()) }
    private val payCodeRepo: AliPayHandler by inject()
    /**
     * Queries availability with the application context, then logs the result together with the
     * package name before returning it.
     */
    private fun isAppInstalled(componentPackage: String): Boolean {
        val result = PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), componentPackage)
        Logger.logInfo("PayMethodSelector", "getInstallStatus: $result, componentPackage is $componentPackage")
        return result
    }
    /**
     * When the checked package is missing, shows the exception dialog and returns. Otherwise the
     * two async blocks write into the local vars below, so any block that did not finish leaves
     * its var at the initial value.
     */
    private suspend fun doAliPayIntent(paymentUrl: String, codeType: Int) {
        Logger.logInfo("PayMethodSelector", "enter doAliPayIntent")
        if (!isAppInstalled("com.eg.android.AlipayGphone")) {
            openPaymentDialog(paymentUrl, "exception", codeType)
            return
        } else {
            Logger.logInfo("PayMethodSelector", "ready")
        }
        var aliUrl = ""
        var isSafeUrl = false
        var isTimeout = false
        try {
            // On expiry, withTimeout throws TimeoutCancellationException, which is caught below
            // and sets isTimeout; a block that completes in time leaves isTimeout false.
            withTimeout(5000L) {
                CodeTypeReporter.source = "quick_scan"
                val isSafeDefer = scope.async {
                    isSafeUrl = CodeModuleUtil.checkUrl(paymentUrl)
                }
                val aliUrlDefer = scope.async {
                    aliUrl = payCodeRepo.doAliPayWithUrl(paymentUrl)
                }
                // Awaiting both makes the timeout cover whichever task finishes last.
                isSafeDefer.await()
                aliUrlDefer.await()
            }
        } catch (exception: ActivityNotFoundException) {
            Logger.logError("PayMethodSelector", "Ali Pay Error")
        } catch (exception: TimeoutCancellationException) {
            Logger.logError("PayMethodSelector", "Ali Pay Timeout Error")
            isTimeout = true
        }
        // Open the URL ourselves when Alipay gave no code in time or cannot handle it
        if (isTimeout && aliUrl == "" || aliUrl == "NOT_SUPPORT") {
            // Reached when a timeout left aliUrl empty, or when the handler returned NOT_SUPPORT.
            // For example, a timeout with aliUrl still "" opens the URL here, while a timeout
            // after aliUrl was already set to some other value starts nothing. A URL that passed
            // checkUrl opens in a viewer; any other URL goes to the result screen.
            val intent = if (isSafeUrl) {
                buildUrlWebIntent(paymentUrl)
            } else {
                buildResultIntent(paymentUrl)
            }
            // Marks the launch as coming from the scanner package. NEW_TASK is added because the
            // start uses the application context, not an activity.
            intent.putExtra("PackageName", "com.huawei.scanner")
            BaseAppUtil.getAppContext().apply {
                with(intent) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this)
                }
            }
        }
    }
    /**
     * Sends the raw URL both as the intent data and as the qrcode_content extra to an explicit
     * wallet component; a missing activity is only logged.
     */
    private fun doHwPayIntent(paymentUrl: String) {
        try {
            CodeTypeReporter.source = "quick_scan"
            CodeTypeReporter.reportScanCodeType("hwpay")
            val i = Intent("com.huawei.wallet.intent.action.QRCODE_FROM_3RD").apply {
                component = ComponentName("com.huawei.wallet", "com.huawei.wallet.ui.qrcode.QrcodeInvokeActivity")
                data = Uri.parse(paymentUrl)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("qrcode_content", paymentUrl)
            }
            presenter.startJump(i, BaseAppUtil.getAppContext())
        } catch (exception: ActivityNotFoundException) {
            Logger.logError("PayMethodSelector", "Hw Pay Error")
        }
    }
    /**
     * Types outside 0 to 3 match no branch and do nothing. Only the Alipay branch suspends.
     */
    private suspend fun dispatchPayType(type: Int, paymentUrl: String, codeType: Int, showDialog: Boolean) {
        when (type) {
            0 -> {
                openPaymentDialog(paymentUrl, "default", codeType)
            }
            1 -> {
                doHwPayIntent(paymentUrl)
            }
            2 -> {
                doAliPayIntent(paymentUrl, codeType)
            }
            3 -> {
                doWeChatPayIntent(paymentUrl, codeType, showDialog)
            }
        }
    }
    /**
     * Unlike the Alipay path, a missing app leads to the dialog only when showDialog is true.
     * Otherwise a tip is shown and execution continues to the scan intent below.
     */
    private fun doWeChatPayIntent(paymentUrl: String, codeType: Int, showDialog: Boolean) {
        try {
            val installStatus = isAppInstalled("com.tencent.mm")
            CodeTypeReporter.source = "quick_scan"
            CodeTypeReporter.reportScanCodeType("wechat")
            if (!installStatus) {
                if (showDialog) {
                    openPaymentDialog(paymentUrl, "exception", codeType)
                    return
                } else {
                    payConfig.showResDuration(QrCodeResources.wechatNotInstalledTip, 0)
                }
            }
            // Opens that app's scanner through the shared jump handler, with the scanner package
            // passed as the caller extra.
            val intent = ScanIntentFactory.createWeChatScanIntent(-1)
            with(intent) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("packageName", "com.huawei.scanner")
                presenter.startJump(this, BaseAppUtil.getAppContext())
            }
        } catch (exception: ActivityNotFoundException) {
            Logger.logError("PayMethodSelector", "Wechat Pay Error")
        }
    }
    /**
     * Builds a result-screen intent that carries the mode and the decoded text through
     * IntentBuilder.
     */
    private fun buildQrCodeResultIntent(mode: String, qrCode: String): Intent {
        return IntentBuilder().apply {
            setTargetClass(QrCodeResultActivity::class.java)
            setMode(mode)
            setResult(qrCode)
        }.build()
    }
    private fun buildResultIntent(url: String): Intent {
        Logger.logInfo("PayMethodSelector", "enter jumpQrCodeResultActivity")
        return buildQrCodeResultIntent("url", url)
    }
    /**
     * Builds an implicit VIEW intent for the URL, with extras asking the receiver to check URI
     * safety; check_safe_mode is added only when isSafeMode2 returns true.
     */
    private fun buildUrlWebIntent(urlPage: String): Intent {
        Logger.logInfo("PayMethodSelector", "enter jumpUrlWebDirectly")
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            putExtra("check_uri_safety", true)
            putExtra("qrcodeMode", "url")
            data = Uri.parse(urlPage)
        }
        if (CodeModuleUtil.isSafeMode2()) {
            intent.putExtra("check_safe_mode", true)
        }
        return intent
    }
    /**
     * Packs the dialog type, URL and code type into a carrier intent, which is passed as the
     * routeIntent parcelable to the routed dialog page.
     */
    private fun openPaymentDialog(paymentUrl: String, dialogType: String, codeType: Int) {
        val intent = Intent()
        IntentExtraUtils.putStringExtra(intent, "dialogType", dialogType)
        IntentExtraUtils.putStringExtra(intent, "url", paymentUrl)
        IntentExtraUtils.putIntExtra(intent, "code_type", codeType)
        // FLAG_ACTIVITY_CLEAR_TASK makes the dialog start in a fresh task.
        ARouter.getInstance().build("/SwingCamera/PaymentDialog").withParcelable("routeIntent", intent).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }

    /**
     * entrance for this selector
     *
     * @param paymentUrl qr code result data
     */
    suspend fun handlePayment(paymentUrl: String, type: Int, showDialog: Boolean) {
        Logger.logInfo("PayMethodSelector", "enter handle")
        // The code type is fixed at 4 for every call from this entry; type alone selects the
        // handler in dispatchPayType.
        dispatchPayType(type, paymentUrl, 4, showDialog)
    }
}
