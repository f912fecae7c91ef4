package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.view.QrCodeResultActivity
import org.koin.java.KoinJavaComponent

/**
 * Common base of the code handlers. resolveIntent runs handle, which by default runs buildIntent;
 * a subclass overrides the step it needs. The default intent opens the result page for the given
 * mode with the code content and the scan status.
 */
abstract class BaseCloudInfoHandler(protected val codeStr: String, protected val rect: Rect?) : ScanAction {

    constructor(rect: Rect?) : this("", rect)

    constructor() : this("", null)

    protected val uriStr: String
        get() = codeStr

    protected val text: String
        get() = codeStr

    protected val qrcodeRect: Rect?
        get() = rect

    open fun isEnabled(): Boolean = true

    /**
     * True when the handler takes the extra (third-party) step before building its result.
     */
    open fun canHandle(): Boolean = false

    open fun isSkippable(): Boolean = false

    override fun isAvailable(): Boolean = isEnabled()

    override suspend fun resolveIntent(): Intent? = handle()

    open suspend fun handle(): Intent? = buildIntent()

    open suspend fun buildIntent(): Intent? = buildDefaultIntent("text", codeStr, CodeScanStatus())

    /**
     * The result page intent for [type] ("text", "url", "wifi" ...), holding [result] as its
     * content.
     */
    protected fun buildDefaultIntent(type: String, result: Any?, scanStatus: CodeScanStatus): Intent {
        return IntentBuilder()
            .setTargetClass(QrCodeResultActivity::class.java)
            .setMode(type)
            .setRect(rect)
            .setScanStatus(scanStatus)
            .setResult(result)
            .build()
    }

    /**
     * Used when no app takes the code: the result page shows it as [type].
     */
    open fun buildFallbackIntent(type: String, codeStr: Any?, scanStatus: CodeScanStatus): Intent {
        return buildDefaultIntent(type, codeStr, scanStatus)
    }

    /**
     * Resets the timing of a new scan of [content].
     */
    protected fun initScan(content: String, scanStatus: CodeScanStatus) {
        if (content.isNotEmpty() && scanStatus.resultCode != RESULT_CODE_TOUCH) {
            reporter().reportScanStart()
        }
    }

    protected fun reportCodeScanSuccess(type: String, scanStatus: CodeScanStatus) {
        reporter().reportCodeScanSuccess(type, scanStatus)
    }

    /**
     * Reports a decoded [content] as a url or a text code.
     */
    protected fun reportScanResult(content: String, scanStatus: CodeScanStatus) {
        val isUrl = content.startsWith("http://") || content.startsWith("https://")
        reporter().reportCodeScanSuccess(if (isUrl) "url" else "text", scanStatus)
    }

    private fun reporter(): ScanBigDataReporter =
        KoinJavaComponent.get(ScanBigDataReporter::class.java)

    companion object {
        private const val RESULT_CODE_TOUCH = 121
    }
}
