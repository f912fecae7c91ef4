/*
 * Passes each scan, configuration and warm-up call, after logging it, to a CodeScanner that Koin
 * supplies, and adds no logic of its own. The image bytes, sizes and options go through unchanged.
 * The caller gets back the CodeScanResult from the delegate. When the delegate is ScanKitEngine,
 * both scan methods return an empty CodeScanResult until setEngineConfig2 has run once.
 */
package com.huawei.scanner.codescan

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CodeScanEngine : KoinComponent {
    /**
     * by inject() is lazy, so the CodeScanner is looked up in Koin on the first call that uses it,
     * not when this object is built.
     */
    private val engine: CodeScanner by inject()

    private val scope = CoroutineScope(Dispatchers.Default)

    fun scanBitmap2(bitmap: Bitmap, codeFilterConfig : CodeOptions): CodeScanResult{
        Logger.logInfo(TAG, "scan")
        return engine.scanBitmap(bitmap, codeFilterConfig)
    }

    /**
     * width and height must describe the layout of byteArray; ScanKitEngine reads the bytes as an
     * NV21 frame.
     */
    fun scanByteArray2(byteArray: ByteArray, width: Int, height: Int, codeFilterConfig : CodeOptions): CodeScanResult {
        Logger.logInfo(TAG, "scan, width * height is $width * $height")
        return engine.scanByteArray(byteArray, width, height, codeFilterConfig)
    }

    fun initScanKitEngine() {
        Logger.logInfo(TAG, "initScanKitEngine")
        engine.initEngine()
        Logger.logInfo(TAG, "initScanKitEngine end")
    }

    fun setEngineConfig2(scanEngineConfig: FilterOptions) {
        Logger.logInfo(TAG, "set engine config")
        engine.setEngineConfig(scanEngineConfig)
    }

    companion object {
        private const val TAG = "CodeScanEngine"
    }
}
