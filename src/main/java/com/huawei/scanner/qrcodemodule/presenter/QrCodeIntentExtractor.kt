/*
 * Scans a bitmap for a code and turns the first decoded result into an Intent that describes what
 * to do with it. extractIntentFromBitmap first configures the injected scan engine with default
 * filter options and then scans. It hands the result to handleScanResult, which resets the
 * CodeScanStatus, builds a ScanAction through InfoHandlerFactory and reports the image with its
 * mode. Finally, setQrCodeType writes the decoded content into the "qrcodetype" extra. The engine
 * configuration has to come before scanBitmap2, and the method keeps that order.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.content.Intent
import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.codescan.CodeScanEngine
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction
import com.huawei.scanner.qrcodemodule.presenter.factories.InfoHandlerFactory
import com.huawei.scanner.qrcodemodule.presenter.factories.QrCodeImageInfo
import com.huawei.scanner.qrcodemodule.report2.ImageReporter
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * 解析二维码图片，提取识别结果的操作意图
 */
class QrCodeIntentExtractor : KoinComponent {
    private val scanService by inject<CodeScanEngine>()

    private val qrCodeView by inject<ImageReporter>()

    private suspend fun handleScanResult(bitmap: Bitmap, codeScanResult: CodeScanResult): Intent? {
        // Only the first decoded entry is read; any further codes in the result are ignored.
        val codeScanInfo: CodeScanInfo = codeScanResult.codeScanInfo[0]
        val formatType = (codeScanResult.codeScanInfo[0] as CodeScanInfo).formatType
        val rect = (codeScanResult.codeScanInfo[0] as CodeScanInfo).bounds
        val content = (codeScanResult.codeScanInfo[0] as CodeScanInfo).content
        // The status is reset to resultCode 122, with the stopping and flashlight flags cleared,
        // before the factory and the reporter receive it.
        val codeScanStatus: CodeScanStatus = get()
        codeScanStatus.resultCode = 122
        codeScanStatus.isStopping = false
        codeScanStatus.flashlightOn = false
        Logger.logInfo(TAG, "performance handleScanResult")
        // A "NO_RESULT" content yields null, with no action, no report and no action-time update.
        if ("NO_RESULT" == content) {
            Logger.logInfo(TAG, "performance handleScanResult return null")
            return null
        }
        val action: ScanAction =
            InfoHandlerFactory.createHandler(content, codeScanInfo, rect, formatType, codeScanStatus)
        val intent = action.resolveIntent()
        // When the action resolves no intent, a bare Intent with result "none" is returned
        // unreported, and setQrCodeType still tags it afterwards.
        if (null == intent) {
            return Intent().putExtra("result", "none")
        }
        val cloudQrCodeMode = IntentExtraUtils.getStringExtra(
            intent,
            "qrcodeCloudMode",
        )
        // The report mode is "cloud" when qrcodeCloudMode says so; otherwise it is the qrcodeMode
        // extra. For example, an intent with neither extra reports "9".
        val qrCodeMode = if ("cloud" == cloudQrCodeMode) {
            "cloud"
        } else {
            IntentExtraUtils.getStringExtraOrDefault(
                intent,
                "qrcodeMode",
                "9",
            )
        }
        // The reported image info carries only the bitmap, with null and zeros for its other
        // fields.
        qrCodeView.report(qrCodeMode, QrCodeImageInfo(bitmap, null, 0, 0), codeScanStatus)
        CodeModuleUtil.setLastActionTime(System.currentTimeMillis())
        return intent
    }

    /**
     * qrcodetype 不为 ALIPAY 时，用识别结果覆盖 qrcodetype
     */
    private fun setQrCodeType(intent: Intent?, content: String?) {
        if (intent == null) {
            return
        }
        // An existing "ALIPAY" type is kept; any other value, including a missing one, is
        // overwritten with the decoded content.
        if ("ALIPAY" != IntentExtraUtils.getStringExtra(intent, "qrcodetype")) {
            intent.putExtra("qrcodetype", content)
        }
    }

    /**
     * 根据图片的bitmap解析出识别结果的操作抽象意图Intent
     *
     * @param bitmap 图片
     * @return intent
     */
    suspend fun extractIntentFromBitmap(bitmap: Bitmap): Intent? {
        // 配置识别引擎
        val defaultOptions: FilterOptions =
            FilterOptions.FilterOptionsBuilder().buildDefault()
        scanService.setEngineConfig2(defaultOptions)

        // 开始执行识别
        val codeOptions: CodeOptions =
            CodeOptions.Builder().run {
                setDefaultCodeType()
                setRemove(!Switches.alwaysTrue())
                build()
            }
        val result = scanService.scanBitmap2(bitmap, codeOptions)

        // 结果处理
        val handleResult = handleScanResult(bitmap, result)
        // Reads the first entry again for the type tag; when handleScanResult returned null,
        // setQrCodeType does nothing.
        setQrCodeType(handleResult, (result.codeScanInfo[0] as CodeScanInfo).content)
        return handleResult
    }

    companion object {
        private const val TAG = "QrCodeIntentExtractor"
    }
}
