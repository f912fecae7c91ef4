/*
 * Adapts ScanKit decoding to CodeScanner. setEngineConfig turns FilterOptions into
 * HmsScanFrameOptions and keeps them in options. Both scan methods decode with those options, and
 * before the first configuration they return an empty CodeScanResult. buildScanResult drops
 * filtered scans, converts the rest to code info, and adds a zoom factor taken from the decode
 * state. initEngine decodes a blank frame with its own local options and leaves the stored
 * configuration unchanged.
 */
package com.huawei.scanner.codescan

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.YuvImage
import com.huawei.base.log.Logger
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanBase
import com.huawei.hms.ml.scan.HmsScanFrame
import com.huawei.hms.ml.scan.HmsScanFrameOptions
import com.huawei.hms.ml.scan.HmsScanResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.utils.CodeInfoConverter
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import com.huawei.scanner.swingrecorder.SwingRecorder

class ScanKitEngine: CodeScanner {
    /**
     * Stays null until setEngineConfig runs; each later call replaces it.
     */
    private var options: HmsScanFrameOptions? = null

    override fun scanBitmap(bitmap: Bitmap, codeFilterConfig : CodeOptions): CodeScanResult {
        Logger.logInfo(TAG, "enter bitmapScan")
        options?.let {
            val frame = HmsScanFrame(bitmap)
            val result = ScanUtil.decode(BaseAppUtil.getAppContext(), frame, it)
            Logger.logInfo(TAG, "state is ${result.state}")
            return buildScanResult(result, codeFilterConfig)
        }
        Logger.logInfo(TAG, "bitmap scan not init engine config")
        return CodeScanResult()
    }

    override fun scanByteArray(byteArray: ByteArray, width: Int, height: Int, codeFilterConfig : CodeOptions): CodeScanResult {
        Logger.logInfo(TAG, "enter byteArrayScan, width is $width, height is $height")
        options?.let {
            // NV21 needs width*height*1.5 bytes, so a 640x480 frame needs 460800. A null stride
            // array leaves the row strides at their defaults.
            val image = YuvImage(byteArray, ImageFormat.NV21, width, height, null)
            val frame = HmsScanFrame(image)
            val result = ScanUtil.decode(BaseAppUtil.getAppContext(), frame, it)
            // Only the byte-array path passes the raw decode result to SwingRecorder; scanBitmap
            // does not.
            SwingRecorder.saveCodeScanResult(result)
            Logger.logInfo(TAG, "state is ${result.state}")
            return buildScanResult(result, codeFilterConfig)
        }
        Logger.logInfo(TAG, "bytearray scan not init engine config")
        return CodeScanResult()
    }

    /**
     * Example: codeTypes [0] gives [QRCODE_SCAN_TYPE], and the OR fold leaves that single type.
     * For null, [] or [5, 7], mapScanTypes returns an empty list, so the fixed mask below is used.
     * Duplicates such as [0, 0] OR to the same value.
     */
    override fun setEngineConfig(scanEngineConfig: FilterOptions) {
        val scanTypes = mapScanTypes(scanEngineConfig.codeTypes)
        val type = if (scanTypes.isNotEmpty()) {
            scanTypes.fold(0) { acc, next -> acc or next }
        } else {
            0x1FFF or HmsScanBase.MULTI_FUNCTIONAL_SCAN_TYPE or HmsScanBase.WX_SCAN_TYPE
        }
        // A null removeOnly, keepAlive or autoSelect means false. The three flags go, in order, to
        // multi mode, parse result and photo mode.
        options = HmsScanFrameOptions.Creator()
            .setHmsScanTypes(type)
            .setMultiMode(scanEngineConfig.removeOnly ?: false)
            .setParseResult(scanEngineConfig.keepAlive ?: false)
            .setPhotoMode(scanEngineConfig.autoSelect ?: false)
            .create()
    }

    override fun initEngine() {
        // 用一帧空白的1280x960 NV21图像预先解码一次，完成引擎初始化
        val byteArray = ByteArray((1280 * 960 * 1.5).toInt())
        val image = YuvImage(byteArray, ImageFormat.NV21, 1280, 960, null)
        val frame = HmsScanFrame(image)
        // A local options object, so the scan types and flags in the options field stay unchanged.
        // No scan types are set here.
        val options = HmsScanFrameOptions.Creator()
            .setMultiMode(true)
            .setParseResult(false)
            .setPhotoMode(false)
            .create()
        ScanUtil.decode(BaseAppUtil.getAppContext(), frame, options)
    }

    private fun buildScanResult(result: HmsScanResult, codeFilterConfig: CodeOptions): CodeScanResult {
        val allScanInfo = result.hmsScans
        // A null or empty hmsScans returns only the decode state, with default values for every
        // other field.
        if (allScanInfo == null || allScanInfo.isEmpty()) {
            // no result
            return CodeScanResult(endState = result.state)
        }
        Logger.logInfo(TAG, "num :${allScanInfo.size}")
        // A scan is dropped only if codeType is 18, remove is exactly true (null does not count)
        // and the scan type is WX_SCAN_TYPE.
        val scanInfoList = allScanInfo.filter {
            // 码类型为18且开启移除时，过滤掉微信码
            val filtered = codeFilterConfig.codeType == 18
                    && codeFilterConfig.remove == true
                    && it.scanType == HmsScanBase.WX_SCAN_TYPE
            if (filtered) {
                Logger.logInfo(TAG, "the code scan result is filtered")
            }
            !filtered
        }.map {
            val codeInfo = CodeInfoConverter().convertScanKitResult(it)
            Logger.logInfo(TAG, "rect is ${it.borderRect}")
            codeInfo
        }.toList()
        // Called only after the empty check, so hmsScans[0] exists for getZoomFactor.
        val factor = getZoomFactor(result)

        // The first argument counts the scans before filtering. With 3 scans and 1 dropped, it is
        // 3 while the list holds 2.
        return CodeScanResult(allScanInfo.size, ArrayList(scanInfoList), factor, null, result.state)
    }

    private fun getZoomFactor(result: HmsScanResult): Float {
        var zoomFactor = 1.0f
        // result.state == 4098 zoom value
        if (result.state == 4098) {
            zoomFactor = result.hmsScans[0].zoomValue.toFloat()
            Logger.logInfo(TAG, "zoomFactor:$zoomFactor")
        }
        return zoomFactor
    }

    /**
     * 将配置的码类型转换为对应的 ScanKit 扫码类型
     */
    private fun mapScanTypes(types: List<Int>?) : List<Int> {
        val scanTypes = mutableListOf<Int>()
        types?.forEach {
            // Only type 0 is mapped, to QR code. Any other value adds nothing, so a list that
            // holds no 0 gives an empty result.
            when (it) {
                0 -> {
                    scanTypes.add(HmsScanBase.QRCODE_SCAN_TYPE)
                }
            }
        }
        return scanTypes
    }

    companion object {
        private const val TAG = "ScanKitEngine"
    }
}
