/*
 * Recognises a QR code in a bitmap region through an injected recognizer and turns the result into
 * a QrCode that holds the result Intent plus its render info. getProcessedQrCode drives the path:
 * it recognises the code, deletes the cached scan image for certain result codes, unwraps the
 * "ResultIntent" extra, and then picks a QrCodeRenderInfoFactory from the intent's "qrcodetype"
 * extra. URI-like types get a second dispatch based on extras and URL prefixes. Apart from the
 * context, the only held state is the lazily injected recognizer, which stopQrCodeProcess also
 * uses.
 */
package com.huawei.hitouch.codescanbottomsheet.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle

import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.CodeScanResultData
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeRecognizer
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.AddressBookQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.AlipayQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.CalendarQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.EmailQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.GeoQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.HarmonyQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.MarketQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.NotSupportQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.QrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.SmsQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.TelQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.TextQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.UriQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.WeixinQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.WifiQrCodeRenderInfoFactory
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import java.io.File

class QrCodeModelImpl(private val context: Context) : QrCodeModel, KoinComponent {

    /**
     * Koin resolves this lazily on first access, so recognition and stopQrCodeProcess share the
     * same instance.
     */
    private val hiVisionQrCodeRecognizer: QrCodeRecognizer by inject()

    companion object {
        private const val TAG = "QrCodeModelImpl"
    }

    /**
     * Recomputed on every read. The package of BaseAppUtil's context, not the constructor context,
     * decides which string resource is returned.
     */
    override val noContentTipId: Int
        get() = if (isAppPackage(BaseAppUtil.getContext(), "com.huawei.scanner")) {
            R.string.hivision_qrcode_nocontent_tip
        } else {
            R.string.hitouch_qrcode_nocontent_tip_new
        }

    /**
     * Never returns null, even though the interface type is nullable. When the recognizer yields
     * null, a result with code 100 and an empty Bundle is substituted, so the image cleanup still
     * runs and a QrCode is still built from an empty bundle.
     */
    override suspend fun getProcessedQrCode(bitmap: Bitmap, rect: Rect): QrCode {
        val resultData = getCodeScanResultData(bitmap, rect) ?: CodeScanResultData(100, Bundle())
        // Cleanup runs before any parsing, so the cached image is already gone even if rendering
        // fails later.
        recycleImage(resultData.resultCode)
        return generateQrCode(resultData.resultData)
    }

    override fun stopQrCodeProcess() = hiVisionQrCodeRecognizer.stopRecognize()

    private fun generateQrCode(bundle: Bundle?): QrCode {
        Logger.d(TAG, "handleQrCodeResultData")
        // A missing ResultIntent extra falls back to an empty Intent, so factory selection always
        // has an intent to read.
        val resultData = IntentExtraUtils.getParcelableFromBundle<Intent>(bundle, "ResultIntent") ?: Intent()
        return QrCode(resultData, getRenderInfo(resultData))
    }

    /**
     * Several type strings share one factory. URI and wechat_applet are refined further by
     * getQrCodeFactoryForUri, and any unknown or missing type is logged as an error and rendered
     * as not supported.
     */
    private fun generateQrCodeFactory(intent: Intent): QrCodeRenderInfoFactory {
        val qrCodeType = IntentExtraUtils.getStringExtra(intent, "qrcodetype")
        Logger.d(TAG, "generateQrCodeFactory, factory type: $qrCodeType")
        return when (qrCodeType) {
            "CONTACT",
            "ADDRESSBOOK" -> AddressBookQrCodeRenderInfoFactory()
            "EMAIL_ADDRESS" -> EmailQrCodeRenderInfoFactory()
            "APK" -> MarketQrCodeRenderInfoFactory()
            "GEO" -> GeoQrCodeRenderInfoFactory()
            "PRODUCT",
            "TEXT",
            "ISBN" -> TextQrCodeRenderInfoFactory()
            "TEL" -> TelQrCodeRenderInfoFactory()
            "SMS" -> SmsQrCodeRenderInfoFactory()
            "WIFI" -> WifiQrCodeRenderInfoFactory()
            "CALENDAR" -> CalendarQrCodeRenderInfoFactory()
            "URI",
            "wechat_applet" -> getQrCodeFactoryForUri(intent)
            "harmony_text" -> HarmonyQrCodeRenderInfoFactory()
            else -> {
                Logger.e(TAG, "qrCode type not matched, qrCodeType: $qrCodeType")
                NotSupportQrCodeRenderInfoFactory()
            }
        }
    }

    /**
     * 获取识别结果.
     *
     * @param bitmap 需识别的图片截图
     * @param rect 需识别的图片截取位置坐标
     * @return 识别结果数据
     */
    private suspend fun getCodeScanResultData(bitmap: Bitmap, rect: Rect): CodeScanResultData? {
        Logger.d(TAG, "processQrCodeImage sync")
        return hiVisionQrCodeRecognizer.startRecognize(bitmap, rect, true)
    }

    /**
     * Checks run in order and the first match wins, so extra flags outrank URL prefixes. For
     * example, an intent carrying alipay_code_back is treated as Alipay even if its URL begins
     * with weixin. The URL is resolved once and passed to the factories that take it.
     */
    private fun getQrCodeFactoryForUri(intent: Intent): QrCodeRenderInfoFactory {
        val url = getUrlFromIntent(intent)
        return when {
            isAliPayQrCode(intent) -> AlipayQrCodeRenderInfoFactory(url)
            isApkQrCode(intent) -> MarketQrCodeRenderInfoFactory()
            isEmailQrCode(intent) -> EmailQrCodeRenderInfoFactory()
            isGeoQrCode(intent) -> GeoQrCodeRenderInfoFactory()
            isWeChatQrCode(url) -> WeixinQrCodeRenderInfoFactory(url)
            else -> UriQrCodeRenderInfoFactory(url)
        }
    }

    private fun getRenderInfo(intent: Intent): QrCode.RenderInfo {
        val qrCodeFactory = generateQrCodeFactory(intent)
        return qrCodeFactory.createInfo(intent)
    }

    private fun getUrlFromIntent(intent: Intent): String {
        // intent.data is nullable, and Kotlin's toString renders null as the string "null", which
        // is the value compared below. In that case the result_content extra is used, or an empty
        // string if that extra is also absent.
        val url = intent.data.toString()
        val result = IntentExtraUtils.getStringExtra(intent, "result_content") ?: ""
        return if (url == "null") result else url
    }

    private fun isAliPayQrCode(intent: Intent): Boolean =
        IntentExtraUtils.getStringExtra(intent, "alipay_code_back") != null

    private fun isApkQrCode(intent: Intent): Boolean =
        IntentExtraUtils.getStringExtra(intent, "qrcodeMode") == "apk"

    /**
     * A URL starting with mailto: or a no_app_open extra equal to EMAIL_ADDRESS each count as
     * email.
     */
    private fun isEmailQrCode(intent: Intent): Boolean {
        val uriString = getUrlFromIntent(intent)
        val intentExtra = IntentExtraUtils.getStringExtra(intent, "no_app_open") ?: ""
        val isMailTypeFlag = !StringUtils.isEmpty(intentExtra) && intentExtra == "EMAIL_ADDRESS"
        return uriString.startsWith("mailto:") || isMailTypeFlag
    }

    /**
     * Either qrcodeMode equal to geo or no_app_open equal to GEO marks a geo code.
     */
    private fun isGeoQrCode(intent: Intent): Boolean {
        val intentExtra = IntentExtraUtils.getStringExtra(intent, "no_app_open") ?: ""
        val qrCodeMode = IntentExtraUtils.getStringExtra(intent, "qrcodeMode") ?: ""
        val isGeoTypeFlag = !StringUtils.isEmpty(intentExtra) && intentExtra == "GEO"
        return qrCodeMode == "geo" || isGeoTypeFlag
    }

    private fun isWeChatQrCode(uriString: String): Boolean =
        uriString.startsWith("weixin") ||
                uriString.startsWith("wechat")

    /**
     * Only result codes 100 and 121 delete hitouch_codeScan_image.jpg from the app files
     * directory. A false return from delete is logged as the image already being deleted.
     */
    private fun recycleImage(resultCode: Int) {
        if (resultCode == 100 || resultCode == 121) {
            if (File(context.filesDir, "hitouch_codeScan_image.jpg").delete()) {
                Logger.d(TAG, "image deleted.")
            } else {
                Logger.d(TAG, "image has been deleted.")
            }
        }
    }
}
