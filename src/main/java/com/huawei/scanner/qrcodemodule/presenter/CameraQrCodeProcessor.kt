/*
 * Turns one camera scan hit into a launched app or a message for the user. jumpResultByQrCode
 * wraps the code, sets scan status flags, then on the work scope builds an intent through a
 * content handler and routes it: a null intent shows a failure message, a "none" result shows a
 * toast and a download dialog, and otherwise it launches unless the notifier reports it can handle
 * the intent. Launching passes a pay interception check, then a restricted-app gate when student
 * mode is on. A RuntimeException during launch falls back to a WeChat attempt or the notifier's
 * failure path. restrictMode, restartPending and currentApp carry state between scans.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.paymodule.PayInterception
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.presenter.factories.InfoHandlerFactory
import com.huawei.scanner.qrcodemodule.report.ScanTimeReporter
import com.huawei.scanner.qrcodemodule.result.RestrictedAppUtilities
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * This processor is responsible for some action with the scan result.
 */
class CameraQrCodeProcessor : KoinComponent {
    private val scope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    private val resultController: ScanResultNotifier by inject()
    private val codeScanReportHelper: ScanTimeReporter by inject()
    private val launcher: BaseQrcodeJumpHandler by inject()

    /**
     * Set asynchronously from init, so until that coroutine finishes it stays false and scans skip
     * the restricted-app gate.
     */
    private var restrictMode = false
    /**
     * True after a restricted package was launched; while the same package is scanned again,
     * startActivity only logs and returns.
     */
    private var restartPending = false
    /**
     * Package of the last restricted launch; cleared to "" after a normal launch or a fallback.
     */
    private var currentApp: String? = ""


    init {
        scope.launch {
            restrictMode = RestrictedAppUtilities.isStudentModeEnabled()
        }
    }


    internal fun jumpResultByQrCode(codeScanInfo: CodeScanInfo, mode: String, payInterception: PayInterception) {
        // Count 1 with a single entry, because buildScanIntent reads only index 0.
        val codeScanResult = CodeScanResult(1, arrayListOf(codeScanInfo))
        val currentParam: CodeScanStatus = get()
        currentParam.autoFocus = true
        // Quick scan enables reporting, any other mode enables the beep; every mode gets autofocus
        // on and the flashlight off.
        if (mode == "quick_scan") {
            currentParam.reportEnabled = true
        } else {
            currentParam.beepEnabled = true
        }
        currentParam.flashlightOn = false

        // Building and launching run on the work scope, so this method returns before any of it
        // happens.
        scope.launch {
            val intent = buildScanIntent(codeScanResult, currentParam, mode)
            if (intent == null) {
                resultController.showMessage(BaseAppUtil.getAppContext().getString(R.string.recognise_gallery_failed))
            } else if (isNoneResult(intent)) {
                resultController.showToast(intent)
                resultController.showDownloadDialog(intent)
            } else {
                // When the notifier can handle the intent nothing is launched; the default message
                // is shown and a network failure is logged.
                if (resultController.canHandleIntent(intent)) {
                    resultController.showDefaultMessage(BaseAppUtil.getAppContext())
                    Logger.logError("CameraQrcodeProcessor", "scan failed because no network")
                } else {
                    jumpIntentResult(intent, currentParam, mode, payInterception)
                }
            }
        }
    }

    fun setResultHandlerEnabled(enabled: Boolean) {
        resultController.setCancelable(enabled)
    }

    private suspend fun buildScanIntent(codeScanResult: CodeScanResult, params: CodeScanStatus, clazz: String): Intent? {
        val codeScanInfo = codeScanResult.codeScanInfo[0]

        val formatType = codeScanResult.codeScanInfo[0].formatType

        // get bounds
        val bounds = codeScanResult.codeScanInfo[0].bounds
        // get result
        val result = codeScanResult.codeScanInfo[0].content

        Logger.logInfo("CameraQrcodeProcessor", "performance handleScanResult:$result")

        // "NO_RESULT" content yields null, which the caller turns into the recognise-failed
        // message.
        if ("NO_RESULT" != result) {
            // Code type reporting.
            CodeTypeReporter.source = if (clazz == "quick_scan") "quick_scan" else "camera_scan"
            val handler = InfoHandlerFactory.createHandler(result, codeScanInfo, bounds, formatType, params)
            return handler.resolveIntent()
        }

        return null
    }

    private fun isNoneResult(intent: Intent): Boolean {
        return "none" == IntentExtraUtils.getStringExtra(intent, "result")
    }

    private fun launchActivity(intent: Intent, params: CodeScanStatus) {
        currentApp = ""
        // Ends here only when the intent is flagged for WeChat and tryHandleWeChat succeeds;
        // otherwise the notifier's jump-failure path runs.
        if (IntentExtraUtils.getBooleanExtra(intent, "weixin", false)
                && ScanIntentFactory.tryHandleWeChat(BaseAppUtil.getAppContext())) {
            return
        }
        val context = BaseAppUtil.getAppContext()
        resultController.handleJumpFailure(context, intent, params)
        Logger.logError("CameraQrcodeProcessor", "start activity failed")
    }

    private suspend fun jumpIntentResult(intent: Intent, params: CodeScanStatus, clazz: String, guard: PayInterception) {
        Logger.logDebug("CameraQrcodeProcessor", "jumpIntentResult")
        try {
            startActivity(intent, clazz, guard)
        } catch (e: RuntimeException) {
            launchActivity(intent, params)
        }
    }

    private suspend fun startActivity(intent: Intent, activityClazz: String, guard: PayInterception) {
        // Example: package A was last launched in restricted mode and the new intent targets B, so
        // the pending flag resets and B may launch.
        if (currentApp != intent.`package`) {
            restartPending = false
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("packageName", "com.huawei.scanner")
        // An intercepted intent stops before elapsed time is reported or anything is launched.
        if (guard.intercept(intent)) {
            return
        }

        if (restrictMode) {
            if (RestrictedAppUtilities.isRestricted(intent.`package`)) {
                // First scan of restricted package A launches it and sets the flag; a second scan
                // of A skips the launch and only logs.
                if (!restartPending) {
                    codeScanReportHelper.reportElapsed(activityClazz)
                    if (!launcher.startJump(intent, BaseAppUtil.getAppContext())) {
                        throw IllegalStateException("start restricted app failed")
                    }
                    restartPending = true
                    currentApp = intent.`package`
                }
                Logger.logInfo("CameraQrcodeProcessor", "RESTRICT APP, will restart mode ..!")
                return
            }
        }
        Logger.logInfo("CameraQrcodeProcessor", "ScanCode Success, startActivity")
        codeScanReportHelper.reportElapsed(activityClazz)
        val context = BaseAppUtil.getAppContext()
        // Unlike the restricted branch, a false result from startJump is not checked here.
        launcher.startJump(intent, context)
        currentApp = ""
    }
}
