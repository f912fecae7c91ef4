/*
 * Turns a decoded code (its text plus a numeric type from either the Hi Code engine or Scan Kit)
 * into a CodeScanInfo with a format name, a content category and on-screen bounds.
 * convertHiCodeInfo and convertScanKitResult are the entry points: each returns a bare
 * CodeScanInfo for empty text, handles the two special kinds (Harmony and WeChat applet) directly,
 * and sends every other code through parseScanInfo. parseScanInfo wraps the text in a ZXing
 * Result, lets ZXing's ResultParser pick a content type, and hands that parsed result to the
 * matching factory. The class keeps no state between calls.
 */
package com.huawei.scanner.codescanmodule.utils

import android.graphics.Rect
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.ResultParser
import com.huawei.base.log.Logger
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.entities.HarmonyInfo
import com.huawei.scanner.codescanmodule.entities.WeChatAppletInfo
import com.huawei.scanner.codeinfo.factory.ContactInfoFactory
import com.huawei.scanner.codeinfo.factory.CalendarInfoFactory
import com.huawei.scanner.codeinfo.factory.EmailInfoFactory
import com.huawei.scanner.codeinfo.factory.GeoInfoFactory
import com.huawei.scanner.codeinfo.factory.IsbnInfoFactory
import com.huawei.scanner.codeinfo.factory.ProductInfoFactory
import com.huawei.scanner.codeinfo.factory.SmsInfoFactory
import com.huawei.scanner.codeinfo.factory.TelInfoFactory
import com.huawei.scanner.codeinfo.factory.TextInfoFactory
import com.huawei.scanner.codeinfo.factory.UriInfoFactory
import com.huawei.scanner.codeinfo.factory.WifiInfoFactory
import com.huawei.scanner.codescan.model.HiCodeCodeInfo
import com.huawei.scanner.codescan.model.HiCodeRectangle

private const val TAG = "CodeInfoConvert"

/**
 * 将 Hi Code 与 Scan Kit 返回的结果转换为 CodeScanInfo
 */
class CodeInfoConverter {

    /**
     * 扩展识别框
     *
     * @param rect 识别框
     * @return Rect
     */
    fun expandRect(rect: Rect?): Rect {
        if (rect == null) {
            return Rect(0, 0, 0, 0)
        }
        val left = rect.left
        val right = rect.right
        val top = rect.top
        val bottom = rect.bottom
        // The padding on each side is 30% of the shorter side. For example, left 100, top 200,
        // right 300, bottom 600 gives width 200 and height 400, so padding = 200 * 0.6 / 2 = 60
        // and the result is (40, 140, 360, 660).
        val padding: Int = (minOf(right - left, bottom - top) * 0.6 / 2).toInt()

        return Rect(
            left - padding,
            top - padding,
            right + padding,
            bottom + padding
        )
    }

    /**
     * 根据识别结果类型，转换为相应的 CodeScanInfo 实例
     *
     * @param originalValue 识别内容
     * @param scanType 识别结果类型
     *
     * @return CodeScanInfo
     */
    fun convertByScanType(
        originalValue: String,
        scanType: Int
    ): CodeScanInfo {
        var formatType: BarcodeFormat = BarcodeFormat.QR_CODE
        Logger.logDebug(TAG, "scanType TYPE :${scanType}")
        // Types 17 and 18 are checked before the enum lookup, so they never reach the
        // BarcodeFormat index.
        if (scanType == 17) {
            return createHarmonyInfo(originalValue)
        } else if (scanType == 18) {
            return createWeChatAppletInfo(originalValue)
        }
        // Every other scanType is used as an ordinal into BarcodeFormat.values(), so a negative
        // value or one at or past the enum's size throws ArrayIndexOutOfBoundsException.
        formatType = BarcodeFormat.values()[scanType]
        Logger.logDebug(TAG, "formatType :${formatType}")
        return parseScanInfo(originalValue, formatType)
    }

    /**
     * 将 Hi Code 识别结果转换为 CodeScanInfo 类型
     *
     * @param hiCodeCodeInfo Hi Code 识别结果
     * @return CodeScanInfo
     */
    fun convertHiCodeInfo(hiCodeCodeInfo: HiCodeCodeInfo): CodeScanInfo {
        Logger.logDebug(TAG, "Convert code info")
        val originalValue = hiCodeCodeInfo.text
        val scanType = hiCodeCodeInfo.type
        // TextUtils.isEmpty is true for both null and "", so the `!!` below cannot fail; an empty
        // result carries no format, content or bounds.
        if (TextUtils.isEmpty(originalValue)) {
            return CodeScanInfo()
        }
        val codeScanInfo = CodeInfoConverter().convertByScanType(originalValue!!, scanType)
        // A missing box becomes an all-zero Rect instead of null, so Hi Code results always get
        // non-null bounds.
        val rect = hiCodeCodeInfo.box.toRect()
        codeScanInfo.bounds = rect

        return codeScanInfo
    }

    /**
     * 将 Scan Kit 识别结果转换为 CodeScanInfo 类型
     *
     * @param hmsScanResultItem Scan Kit 识别结果
     * @return CodeScanInfo
     */
    fun convertScanKitResult(hmsScanResultItem: HmsScan): CodeScanInfo {
        Logger.logInfo(TAG, "Convert scankit code info")
        val originalValue = hmsScanResultItem.originalValue
        if (TextUtils.isEmpty(originalValue)) {
            return CodeScanInfo()
        }
        val scanType = hmsScanResultItem.scanType
        val codeScanInfo: CodeScanInfo
        // Scan Kit types are compared against its own constants here rather than the numeric 17/18
        // used for Hi Code types; anything else is mapped through ScanTypeMapper, which falls back
        // to QR_CODE.
        if (scanType == HmsScanBase.MULTI_FUNCTIONAL_SCAN_TYPE) {
            Logger.logInfo(TAG, "code is SCANKIT_HARMONY_SCAN_TYPE")
            codeScanInfo = createHarmonyInfo(originalValue)
        } else if (scanType == HmsScanBase.WX_SCAN_TYPE) {
            Logger.logInfo(TAG, "code is SCANKIT_WECHAT_SCAN_TYPE")
            codeScanInfo = createWeChatAppletInfo(originalValue)
        } else {
            val zxingBarcodeFormat: BarcodeFormat = ScanTypeMapper.toBarcodeFormat(scanType)
            codeScanInfo = parseScanInfo(originalValue, zxingBarcodeFormat)
        }
        // Bounds are set after the CodeScanInfo is built because the factories and helpers only
        // receive the text.
        codeScanInfo.bounds = hmsScanResultItem.borderRect
        // Only multi-functional codes get their bounds enlarged by expandRect; every other type
        // keeps Scan Kit's border as is.
        if (scanType == HmsScanBase.MULTI_FUNCTIONAL_SCAN_TYPE) {
            codeScanInfo.bounds = expandRect(codeScanInfo.bounds)
        }

        return codeScanInfo
    }

    /**
     * 创建 Harmony 码 CodeScanInfo 实例
     *
     * @param originalValue 识别内容
     * @return CodeScanInfo
     */
    private fun createHarmonyInfo(originalValue: String): CodeScanInfo {
        val codeScanInfo: CodeScanInfo = HarmonyInfo(originalValue)
        codeScanInfo.formatType = "HARMONY_TYPE"
        codeScanInfo.content = "harmony_text"
        return codeScanInfo
    }

    /**
     * 创建微信小程序 CodeScanInfo 实例
     *
     * @param originalValue 识别内容
     * @return CodeScanInfo
     */
    private fun createWeChatAppletInfo(originalValue: String): CodeScanInfo {
        val codeScanInfo: CodeScanInfo = WeChatAppletInfo(originalValue)
        codeScanInfo.formatType = "WECHAT_APPLET_TYPE"
        codeScanInfo.content = "wechat_applet"
        return codeScanInfo
    }

    /**
     * HiCodeRectangle -> Rect
     *
     * @return Rect
     */
    private fun HiCodeRectangle?.toRect(): Rect {
        // A null rectangle yields an empty Rect, matching the zero box expandRect returns for
        // null.
        if (this == null) {
            return Rect()
        }
        // The rectangle is given as origin plus size, while Rect takes edges. For example x 10, y
        // 20, width 30, height 40 becomes left 10, top 20, right 40, bottom 60.
        val rect = Rect(
            x,
            y,
            x + width,
            y + height
        )
        Logger.logInfo(
            TAG, "convertToRect: " +
                    "(left${rect.left},right${rect.right},top${rect.top},bottom${rect.bottom})"
        )
        return rect
    }

    /**
     * 通过识别内容与类型创建 CodeScanInfo
     *
     * @param mOriginalValue 识别内容
     * @param formatType 识别类型
     * @return CodeScanInfo
     */
    private fun parseScanInfo(mOriginalValue: String, formatType: BarcodeFormat): CodeScanInfo {
        // ZXing's product and ISBN parsers look at the barcode format as well as the text, so the
        // format passed in here can change which content type is chosen for the same digits.
        val result = buildResult(mOriginalValue, formatType)
        val scanFormatType = result.barcodeFormat.toString()
        val parsedResult = ResultParser.parseResult(result)
        val codeScanInfo: CodeScanInfo? = convertParsedResult(parsedResult)
        // A content type with no factory in convertParsedResult ends here as a bare CodeScanInfo
        // with no formatType or content.
        if (codeScanInfo == null) {
            return CodeScanInfo()
        }
        codeScanInfo.formatType = scanFormatType
        codeScanInfo.content = parsedResult.type.toString()
        // ZXing's ADDRESSBOOK type is reported under the name CONTACT; every other type keeps its
        // enum name.
        if (TextUtils.equals("ADDRESSBOOK", parsedResult.type.toString())) {
            codeScanInfo.content = "CONTACT"
        }
        return codeScanInfo
    }

    /**
     * 将识别内容与类型转换为 Result
     *
     * @param mOriginalValue 识别内容
     * @param formatType 识别类型
     * @return Result
     */
    private fun buildResult(mOriginalValue: String, formatType: BarcodeFormat): Result {
        // Only the text and format are filled in: raw bytes and result points are empty arrays,
        // since ResultParser works from the text and format.
        return Result(mOriginalValue, ByteArray(0), arrayOfNulls<ResultPoint>(0), formatType)
    }

    /**
     * 将 ParsedResult 转换为 CodeScanInfo
     *
     * @param result ParsedResult 对象
     * @return CodeScanInfo
     */
    private fun convertParsedResult(result: ParsedResult): CodeScanInfo? {
        // Each content type gets a fresh factory instance; any ParsedResultType not listed here
        // (for example VIN) returns null, which parseScanInfo turns into an empty CodeScanInfo.
        return when (result.type) {
            ParsedResultType.ADDRESSBOOK -> {
                // 联系人
                ContactInfoFactory().create(result)
            }
            ParsedResultType.EMAIL_ADDRESS -> {
                // 邮箱
                EmailInfoFactory().create(result)
            }
            ParsedResultType.PRODUCT -> {
                // 商品
                ProductInfoFactory().create(result)
            }
            ParsedResultType.URI -> {
                // 网址
                UriInfoFactory().create(result)
            }
            ParsedResultType.TEXT -> {
                // 文本
                TextInfoFactory().create(result)
            }
            ParsedResultType.GEO -> {
                // 地理位置
                GeoInfoFactory().create(result)
            }
            ParsedResultType.TEL -> {
                // 电话
                TelInfoFactory().create(result)
            }
            ParsedResultType.SMS -> {
                // 短信
                SmsInfoFactory().create(result)
            }
            ParsedResultType.CALENDAR -> {
                // 日历
                CalendarInfoFactory().create(result)
            }
            ParsedResultType.WIFI -> {
                // Wi-Fi
                WifiInfoFactory().create(result)
            }
            ParsedResultType.ISBN -> {
                // ISBN
                IsbnInfoFactory().create(result)
            }
            else -> null
        }
    }
}
