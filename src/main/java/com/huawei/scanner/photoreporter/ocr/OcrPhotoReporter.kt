/*
 * Uploads a screen or photo image, its recognized OCR text and device details to a cloud endpoint,
 * but only when DeviceConfig.isOptbPreset passes and the user has agreed to the improvement plan.
 * Callers can store text with setOcrText and then call report, which hands that text to
 * ocrPhotoReport. ocrPhotoReport builds a parameter map, adds the image, and sends the map through
 * OcrPhotoRequestWrapper on Dispatchers.Default. The image is optionally cropped by a
 * status-bar-height band at the top and bottom, JPEG-compressed and Base64-encoded before it goes
 * out.
 */
package com.huawei.scanner.photoreporter.ocr

import android.graphics.Bitmap
import android.util.Base64
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemPropertyReader
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * OcrPhotoReporter
 *
 * @constructor 创建上报类
 */
class OcrPhotoReporter : KoinComponent {

    /**
     * Holds text between setOcrText and report. It stays set when ocrPhotoReport returns early on
     * the gate or null-bitmap check, and is reset only after the payload is assembled.
     */
    private var ocrResultText: String? = null

    suspend fun ocrPhotoReport(
        ocrResultText: String?,
        bitmap: Bitmap?,
        packageName: String,
        source: String?,
    ) {
        Logger.logInfo(TAG, "ocrPhotoReport start")
        if (!DeviceConfig.isOptbPreset() || !PreferenceUtils.isUserAgreeImprovementPlan()) {
            Logger.logError(TAG, "ocrPhotoReport is not ChineseZone or notAllowedUpload")
            return
        }
        if (bitmap == null) {
            Logger.logError(TAG, "ocrPhotoReport bitmap is null!")
            return
        }
        val paramsMap: MutableMap<String, Any> = getParamMap()
        paramsMap["packageName"] = packageName
        // Null text is sent as an empty string, so the JSON always carries a text key.
        val serviceData = JSONObject().put("text", ocrResultText ?: DEFAULT_EMPTY)
        Logger.logInfo(TAG, "serviceData：${serviceData.toString().length}")
        paramsMap["serviceData"] = serviceData
        // This is an empty string when the bitmap is empty, the crop is out of range or cropping
        // throws. The request is still sent in those cases.
        paramsMap["image"] = getBitmapStringByBase64(bitmap, source)
        this.ocrResultText = null
        val ocrPhotoRequestWrapper: OcrPhotoRequestWrapper = get()
        val resultBean: OcrPhotoReportResultBean =
            withContext(Dispatchers.Default) { ocrPhotoRequestWrapper.ocrPostPhotoRequest(paramsMap) }
        // Success means only that resultCode equals the string 2000. The outcome is logged and
        // never returned to the caller.
        val result = resultBean.resultCode == "2000"
        Logger.logInfo(TAG, "ocrPhotoReport resultCode 2000: $result")
    }

    suspend fun report(
        bitmap: Bitmap?,
        packageName: String,
        source: String?,
    ) {
        // Passes the text stored earlier by setOcrText, or null if none was set, which
        // ocrPhotoReport then sends as empty text.
        return ocrPhotoReport(ocrResultText, bitmap, packageName, source)
    }

    fun setOcrText(ocrResultText: String?) {
        this.ocrResultText = ocrResultText
    }

    private fun getBitmapStringByBase64(
        bitmap: Bitmap,
        source: String?,
    ): String {
        var imgStr = DEFAULT_EMPTY
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            return DEFAULT_EMPTY
        }
        var bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width
        // A negative status bar height is clamped to 0, so the crop cannot start above the bitmap.
        val chopHeight = ScreenUtil.getStatusBarHeight(BaseAppUtil.getAppContext()).coerceAtLeast(0)
        val startYClip = if (isNeedCutStatusBar(source)) chopHeight else 0
        // The status bar is cut off at the top and the same height at the bottom
        if (isNeedCutStatusBar(source)) {
            // For example, a 1080x2400 bitmap with an 80-pixel status bar and a source needing the
            // cut starts at row 80 with a height of 2400 - 160 = 2240, keeping rows 80 to 2319.
            bitmapHeight -= chopHeight * HEIGHT_DOUBLE
        }
        // Checks the crop before createBitmap. In the example, 80 + 2240 = 2320 fits within 2400.
        // A status bar taller than half the image makes the height zero or negative and is
        // rejected.
        if (!isPhotoBitmapSizeValid(bitmap, startYClip, bitmapHeight)) {
            return imgStr
        }
        try {
            val clipBitmap = Bitmap.createBitmap(bitmap, 0, startYClip, bitmapWidth, bitmapHeight)
            val outputStream = ByteArrayOutputStream()
            // JPEG quality 50 keeps the encoded upload smaller; the image travels inside the
            // request parameters as Base64 text.
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_DATA, outputStream)
            imgStr = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
            Logger.logInfo(TAG, "imgStr length:${imgStr?.length}")
        } catch (e: IllegalArgumentException) {
            Logger.logWarn(TAG, "bitmap size is not valid")
            return DEFAULT_EMPTY
        }
        return imgStr
    }

    private fun getBrand(): String {
        val brand = SystemPropertiesEx.get("ro.product.brand", HUAWEI_DEFAULT)
        // A null or empty brand property falls back to the manufacturer, which itself falls back
        // to HUAWEI_DEFAULT.
        return if (brand.isNullOrEmpty()) {
            getManufacturer()
        } else {
            brand
        }
    }

    private fun getManufacturer(): String {
        val manufacturer: String =
            SystemPropertyReader.getPropertyOrDefault("ro.product.manufacturer", HUAWEI_DEFAULT)
        return if (manufacturer.isNullOrEmpty()) HUAWEI_DEFAULT else manufacturer
    }

    private fun getParamMap(): MutableMap<String, Any> {
        val paramMap = HashMap<String, Any>()
        // A fresh random UUID on each call gives every upload its own requestId.
        paramMap["requestId"] = UUID.randomUUID().toString()
        paramMap["statusCode"] = STATUS_CODE_VALUE
        paramMap["deviceId"] = DEVICE_ID_VALUE
        paramMap["deviceModel"] = OsInfoUtil.getDeviceName()
        paramMap["deviceCategory"] = DEVICE_CATEGORY_PHONE
        // Client time is sent as epoch milliseconds from the device clock.
        paramMap["clientTime"] = System.currentTimeMillis()
        paramMap["sysVersion"] = OsInfoUtil.getOsVersion()
        paramMap["country"] = OsInfoUtil.getCountryCode()
        paramMap["region"] = DEFAULT_EMPTY
        paramMap["sysLanguage"] = OsInfoUtil.getLanguage()
        paramMap["brand"] = getBrand()
        paramMap["manufacturer"] = getManufacturer()
        paramMap["appVersion"] = OsInfoUtil.getAppVersionName()
        paramMap["business"] = BUSINESS_HITOUCH
        paramMap["domain"] = DOMAIN_OCR
        paramMap["ext"] = DEFAULT_EMPTY
        return paramMap
    }

    private fun isNeedCutStatusBar(source: String?): Boolean {
        // Only these five exact, case-sensitive values skip the cut. A null or any other source,
        // such as "photo", gets the status bar band removed.
        return source != "PHOTO" &&
                source != "SCREENSHOT" &&
                source != "TV" &&
                source != "LONG_SCREEN_SHOT" &&
                source != "browser"
    }

    private fun isPhotoBitmapSizeValid(sourceBitmap: Bitmap, startYClip: Int, clipHeight: Int): Boolean {
        if (clipHeight <= 0) {
            return false
        }
        if (sourceBitmap.width <= 0) {
            return false
        }
        // The crop must end inside the source bitmap; otherwise createBitmap would throw
        // IllegalArgumentException.
        if (startYClip + clipHeight > sourceBitmap.height) {
            return false
        }
        // A recycled bitmap cannot be read for cropping, so it is treated as invalid.
        if (sourceBitmap.isRecycled) {
            return false
        }
        return true
    }

    companion object {
        private const val TAG: String = "OcrPhotoReporter"
        private const val QUALITY_DATA = 50
        private const val DEFAULT_EMPTY = ""
        private const val HONOR_DEFAULT = "HONOR"
        private const val HUAWEI_DEFAULT = "HUAWEI"
        private const val BUSINESS_HITOUCH = "hitouch"
        private const val DEVICE_CATEGORY_PHONE = "phone"
        private const val DOMAIN_OCR = "ocr"
        private const val STATUS_CODE_VALUE = "success"
        private const val DEVICE_ID_VALUE = "DEVICE_ID_PLACEHOLDER"
        private const val HEIGHT_DOUBLE = 2
    }
}
