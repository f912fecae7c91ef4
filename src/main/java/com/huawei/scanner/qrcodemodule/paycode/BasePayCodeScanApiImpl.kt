/*
 * Connects a code scan engine to the ScanService lifecycle for pay codes. Each instance builds its
 * filter once, with code types limited to the list [0], and start() passes it to the engine.
 * decodeFrame() then scans each raw frame. When any decoded code has content other than
 * "NO_RESULT", it loads those codes into one reused result handler and returns that handler with
 * the engine's end state. stop() calls the engine's init method.
 */
package com.huawei.scanner.qrcodemodule.paycode

import android.content.Context
import app.scan.service.NavigationProvider
import app.scan.service.ScanService
import com.huawei.base.log.Logger
import com.huawei.scanner.codescan.CodeScanEngine
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BasePayCodeScanApiImpl: ScanService, KoinComponent {
    private val scanConfig = FilterOptions.FilterOptionsBuilder().apply { setCodeTypes(listOf(0)) }.build()
    private val codeScanApi: CodeScanEngine by inject()
    /**
     * There is one handler per instance, and each successful decode overwrites its list. A
     * provider returned earlier therefore reflects the latest frame.
     */
    private val resultHandler = PayCodeScanResultHandlerApiImpl()

    override fun init(context: Context) {
        Logger.i(TAG, "init")
    }

    override fun start() {
        codeScanApi.setEngineConfig2(scanConfig)
    }

    override fun decodeFrame(width: Int, height: Int, data: ByteArray?): Pair<Int, NavigationProvider?> {
        // A missing frame gives the end state of an empty result and no provider.
        val frame = data ?: return Pair(CodeScanResult().endState, null)
        val codeScanResult = codeScanApi.scanByteArray2(frame, width, height,
            CodeOptions.Builder().buildRemove())
        Logger.i(TAG, "codeScanResult num is ${codeScanResult.codeNum}")
        codeScanResult.codeScanInfo.forEach {
            Logger.i(TAG, "code type is ${it.content}")
            Logger.i(TAG, "barcodeFormat is ${it.formatType}")
            Logger.i(TAG, "positionRect is ${it.bounds}")
        }

        // The same filter runs twice. The provider is null when the list is empty or every code is
        // "NO_RESULT". For example, three codes with only one real code give a handler holding
        // that one code.
        return Pair(codeScanResult.endState, if (codeScanResult.codeScanInfo.filter { it.content != "NO_RESULT" }.isNotEmpty()) {
            resultHandler.setScanInfoList(codeScanResult.codeScanInfo.filter { it.content != "NO_RESULT" })
            resultHandler
        } else null)
    }

    override fun stop() {
        codeScanApi.initScanKitEngine()
    }

    companion object {
        private const val TAG = "BasePayCodeScanApiImpl"
    }
}
