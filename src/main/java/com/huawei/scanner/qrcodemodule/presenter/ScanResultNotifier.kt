/*
 * Shows scan-related messages through one CodeToast, always against the application context, and
 * chooses the message for failed launches. Text for download dialogs and toasts comes from an
 * intent extra (ExtraKey.DOWNLOAD_DIALOG or ExtraKey.TOAST) that ScanErrorMessageProvider
 * resolves; null or empty text shows nothing. The flag stored by setCancelable is passed to every
 * toast shown afterwards, so it should be set before showing. handleJumpFailure also sends an
 * app-not-installed event when a system component cannot be opened.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.content.Context
import android.content.Intent
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ExtraKey
import com.huawei.scanner.qrcodemodule.result.AppNameMapper
import com.huawei.scanner.qrcodemodule.result.ResultMapper
import com.huawei.scanner.qrcodemodule.result.ScanErrorMessageProvider
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import com.huawei.scanner.qrcodemodule.view.CodeToast
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * unified message display
 * Desc handle dialogs, toast
 */
class ScanResultNotifier : KoinComponent {
    /**
     * Resolved eagerly with get() when the notifier is built, unlike the providers that the
     * private methods inject lazily.
     */
    private val messageView: CodeToast = get()

    private var cancelable: Boolean = false

    /**
     * True only when the intent carries permissions and there is no network connection; when the
     * permissions value is null the result is always false.
     */
    fun canHandleIntent(intent: Intent): Boolean {
        // 特殊处理需要依赖网络的Intent
        val permissionStr = IntentExtraUtils.getPermissions(intent)
        if (permissionStr != null && !NetworkUtil2.isNetworkConnected()) {
            return true
        }
        return false
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun showDownloadDialog(intent: Intent) {
        val dialogMsg = getDownloadDialogMessage(intent)
        if (!dialogMsg.isNullOrEmpty()) {
            messageView.showToast(BaseAppUtil.getAppContext(), dialogMsg, cancelable)
        }
    }

    fun showToast(intent: Intent) {
        val toastMsg = getToastMessage(intent)
        if (!toastMsg.isNullOrEmpty()) {
            messageView.showToast(BaseAppUtil.getAppContext(), toastMsg, cancelable)
        }
    }

    fun showMessage(message: String) {
        messageView.showToast(BaseAppUtil.getAppContext(), message, cancelable)
    }

    /**
     * Tells the user that the code needs a network connection.
     */
    fun showNoNetworkDialog(context: Context?) {
        // With a null context the text is an empty string, which is still passed on to the toast.
        showMessage(context?.getString(R.string.txt_network_no_connect_tips) ?: "")
    }

    fun showDefaultMessage(context: Context?) {
        showMessage(context?.getString(R.string.qrcode_request_err_msg) ?: "")
    }

    fun handleJumpFailure(context: Context, intent: Intent, codeScanStatus: CodeScanStatus) {
        // The checks run in this order: market missing, unsupported system component, safe mode, a
        // code meant for WeChat, and finally a generic failure. Only the first match shows its
        // message.
        if (IntentExtraUtils.getBooleanExtra(intent, "openMarket", false)) {
            showMessage(context.getString(R.string.huawei_market_not_exist))
        } else if (IntentExtraUtils.getBooleanExtra(intent, "IS_SYSTEM_COMPONENT", false) &&
            intent.component != null) {
            val packageName = intent.component?.packageName
            val resultMapper: ResultMapper = get()
            val codeSource = resultMapper.mapSource(codeScanStatus.resultCode)
            // 仅当hivision情景下，不上报芯片平台信息
            val platform = if ("hivision" == codeSource) {
                -1
            } else {
                resultMapper.chipType
            }
            val packageTypeMapper: AppNameMapper = get()
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.APP_NOT_INSTALLED.code,
                JSONObject().apply {
                    // The app name is looked up from the component's package; when there is no
                    // package name, the string "null" is written instead.
                    put("type", packageName?.let { packageTypeMapper.getAppName(it) } ?: "null")
                    put("source", codeSource)
                    put("chip", platform)
                },
            )
            showMessage(context.getString(R.string.system_no_support_service))
        } else if (CodeModuleUtil.isSafeMode2()) {
            showMessage(context.getString(R.string.three_app_jump_failed))
        } else if (ScanIntentFactory.isWeChatScan(
                intent.data.toString(),
                codeScanStatus.resultCode,
            )
        ) {
            showMessage(context.getString(R.string.scan_code_with_wechat))
        } else {
            showMessage(context.getString(R.string.start_activity_failed))
        }
    }

    private fun getDownloadDialogMessage(intent: Intent): String? {
        // Injected lazily inside the method, so the provider is resolved on each call instead of
        // being held by the notifier.
        val scanErrorMessageProvider: ScanErrorMessageProvider by inject()
        val resId = IntentExtraUtils.getStringExtra(
            intent,
            ExtraKey.DOWNLOAD_DIALOG.toString(),
        )
        return scanErrorMessageProvider
            .getErrorMessage(BaseAppUtil.getAppContext(), resId)
    }

    private fun getToastMessage(intent: Intent): String? {
        val scanErrorMessageProvider: ScanErrorMessageProvider by inject()
        val resId = IntentExtraUtils.getStringExtra(intent, ExtraKey.TOAST.toString())
        return scanErrorMessageProvider
            .getErrorMessage(BaseAppUtil.getAppContext(), resId)
    }
}
