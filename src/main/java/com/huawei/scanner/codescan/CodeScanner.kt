/*
 * Declares the scanning operations an engine must offer: decode a Bitmap or a raw frame, take
 * filter options, and warm up the engine in advance.
 */
package com.huawei.scanner.codescan

import android.graphics.Bitmap
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.utils.CodeScanResult

interface CodeScanner {
    fun scanBitmap(bitmap: Bitmap, codeFilterConfig : CodeOptions): CodeScanResult
    fun scanByteArray(byteArray: ByteArray, width: Int, height: Int, codeFilterConfig : CodeOptions): CodeScanResult
    fun setEngineConfig(scanEngineConfig: FilterOptions)
    fun initEngine()
}
