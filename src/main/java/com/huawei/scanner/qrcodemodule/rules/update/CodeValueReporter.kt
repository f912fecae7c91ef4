/*
 * Sends a scanned code's value to a server report endpoint when the device and user settings allow
 * it. reportCodeResult asks canReturnNow whether to skip. canReturnNow checks for an empty value,
 * then the upload policy, then gallery entry, then result code 121. Otherwise reportQrcodeValueApi
 * fires an RxJava request on the io scheduler. Three specific result codes are forwarded as an
 * analytics event, and all other outcomes are only logged. The call is fire-and-forget: the
 * subscription is not kept and the caller gets no result.
 */
package com.huawei.scanner.qrcodemodule.rules.update

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.cloudserver.httpconnect.QrCodeValueReport
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

class CodeValueReporter(private val qrCodeValueReport: QrCodeValueReport) {

    /**
     * All three must hold: a preset device config, the "checkbox_preference" switch set true (an
     * absent value reads as false, so no upload), and child mode off.
     */
    private fun isUploadAllowed(): Boolean {
        if (!DeviceConfig.isOptbPreset()) {
            Logger.logError(TAG, "CodeValueUpload not allowed oversea")
            return false
        }
        if (!PreferenceUtil.readBooleanOrDefault("checkbox_preference", false)) {
            Logger.logError(TAG, "Improvement switch not allow upload")
            return false
        }
        val context = BaseAppUtil.getContext()
        if (ChildModeUtil.isChildModeEnabled(context)) {
            Logger.logError(TAG, "isChildMode")
            return false
        }
        return true
    }

    /**
     * True means skip the upload. The empty-value check runs first, so an empty value returns
     * before any policy check or policy log.
     */
    private fun canReturnNow(value: String?, codeScanStatus: CodeScanStatus): Boolean {
        if (TextUtils.isEmpty(value)) {
            Logger.logError(TAG, "code value is empty")
            return true
        }
        if (!isUploadAllowed()) {
            return true
        }
        if (AlipayCodeUtil.isFromGallery()) {
            Logger.logError(TAG, "enter is gallery")
            return true
        }
        // 121: scan entered from HiTouch
        if (codeScanStatus.resultCode == 121) {
            Logger.logError(TAG, "enter is hitouch")
            return true
        }
        return false
    }

    private fun reportQrcodeValueApi(codeValue: String?) {
        Logger.logInfo(TAG, "reportQrcodeValueApi")
        qrCodeValueReport
            .reportResultReq(codeValue)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    val errorCode = response.resultCode
                    Logger.logInfo(TAG, "errorCode: $errorCode")
                    // Only these three codes raise a CODE_CLOUD_ERROR event. For example,
                    // "00201002" is reported with the JSON {"type":"00201002"}, while any other
                    // code is only logged.
                    when (errorCode) {
                        "00201001", "00201002", "00202001" -> {
                            val context = BaseAppUtil.getContext()
                            BasicReporter
                                .reportEventWithJson(
                                    context, ScanConfig.ReportEventId.CODE_CLOUD_ERROR.code,
                                    JSONObject().apply { put("type", errorCode) }
                                )
                            Logger.logInfo(TAG, "reportCodeResult return error")
                        }
                        else -> {}
                    }
                },
                { e -> Logger.logInfo(TAG, "reportCodeResult throwable") }
            )
    }

    /**
     * Entry point: the value is sent only if every check in canReturnNow passes.
     */
    fun reportCodeResult(value: String?, codeScanStatus: CodeScanStatus) {
        Logger.logInfo(TAG, "reportCodeResult")
        if (canReturnNow(value, codeScanStatus)) {
            return
        }
        reportQrcodeValueApi(value)
    }

    companion object {
        private const val TAG = "CodeValueUpload"
    }
}
