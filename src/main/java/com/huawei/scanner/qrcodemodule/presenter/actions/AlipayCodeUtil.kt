package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.cloudserver.httpconnect.QrCodeValueReport
import com.huawei.scanner.qrcodemodule.presenter.IQrcodeProcessor
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

/**
 * State of the scan request being served (gallery or another app) and the rules that decide
 * whether a code goes to Alipay, WeChat or Douyin.
 */
object AlipayCodeUtil {
    private const val TAG = "AlipayCodeUtil"
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
    private const val WECHAT_PACKAGE = "com.tencent.mm"
    private val ALIPAY_HOSTS = listOf("qr.alipay.com", "render.alipay.com", "ds.alipay.com")
    private val DOUYIN_HOSTS = listOf("douyin.com", "iesdouyin.com")

    @Volatile
    private var fromGallery = false

    @Volatile
    private var resultReceiver: ResultReceiver? = null

    private var width = 0

    private var height = 0

    private var recognitionCallback: IQrcodeProcessor.IRecognitionCallback? = null

    private var galleryCallback: IQrcodeProcessor.ResultHandler? = null

    @JvmStatic
    fun setFromGallery(isFromGallery: Boolean) {
        fromGallery = isFromGallery
    }

    @JvmStatic
    fun isFromGallery(): Boolean = fromGallery

    @JvmStatic
    fun isGalleryEnter(): Boolean = fromGallery

    @JvmStatic
    fun setResultReceiver(receiver: ResultReceiver?) {
        resultReceiver = receiver
    }

    @JvmStatic
    fun setWidth(imageWidth: Int) {
        width = imageWidth
    }

    @JvmStatic
    fun setHeight(imageHeight: Int) {
        height = imageHeight
    }

    @JvmStatic
    fun setRecognitionCallback(callback: IQrcodeProcessor.IRecognitionCallback?) {
        recognitionCallback = callback
    }

    @JvmStatic
    fun setGalleryCallback(callback: IQrcodeProcessor.ResultHandler?) {
        galleryCallback = callback
    }

    /**
     * True while a request of another app is served: its receiver waits for the result.
     */
    @JvmStatic
    fun isActive(): Boolean = resultReceiver != null

    /**
     * The sender of results to the requesting app, or null when no app waits for one.
     */
    @JvmStatic
    fun getHiTouchSender(): HiTouchSender? = resultReceiver?.let { HiTouchSender(it) }

    /**
     * Gives a gallery result the receiver and size of the request, so the service can answer it.
     */
    @JvmStatic
    fun handleGalleryResult(intent: Intent, content: String?, scanStatus: CodeScanStatus) {
        resultReceiver?.let { intent.putExtra("ResultReceiver", it) }
        intent.putExtra("code_content", content)
        intent.putExtra("image_width", width)
        intent.putExtra("image_height", height)
        intent.putExtra("scanQrCodeStatus_code", scanStatus.resultCode)
        // The service answers the request under the request code it was sent.
        intent.putExtra("RequestCode", scanStatus.resultCode)
    }

    @JvmStatic
    fun isAlipayInstalled(): Boolean =
        PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), ALIPAY_PACKAGE)

    /**
     * True for a link that Alipay opens (qr.alipay.com and the like, or the alipays scheme).
     */
    @JvmStatic
    fun isAlipayPath(code: String?): Boolean {
        if (code.isNullOrEmpty()) {
            return false
        }
        val lower = code.trim().lowercase(Locale.ROOT)
        if (lower.startsWith("alipays://") || lower.startsWith("alipayqr://")) {
            return true
        }
        val host = Uri.parse(lower).host ?: return false
        return ALIPAY_HOSTS.contains(host)
    }

    /**
     * A WeChat code scanned where WeChat's own scanner can take it: its callers hand such a code
     * to WeChat (UrlInfoHandler's "wechat qrcode" branch) and keep it from the cloud rules.
     */
    @JvmStatic
    fun isAlipayScan(code: String?, scanStatus: CodeScanStatus): Boolean =
        ScanIntentFactory.isWeChatUrl(code, scanStatus.resultCode) && isWechatRequest(scanStatus)

    @JvmStatic
    fun matchesScanStatus(code: String?, scanStatus: CodeScanStatus): Boolean = isAlipayScan(code, scanStatus)

    /**
     * WeChat's own scanner needs the code in front of the camera: a gallery picture can't go there.
     */
    @JvmStatic
    fun isWechatRequest(scanStatus: CodeScanStatus): Boolean = !fromGallery && !scanStatus.finishAll

    @JvmStatic
    fun isWechatApplet(scanStatus: CodeScanStatus): Boolean =
        isWechatRequest(scanStatus) && PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), WECHAT_PACKAGE)

    @JvmStatic
    fun isDouyinCode(code: String?): Boolean {
        if (code.isNullOrEmpty()) {
            return false
        }
        val host = Uri.parse(code.trim().lowercase(Locale.ROOT)).host ?: return false
        return DOUYIN_HOSTS.any { host == it || host.endsWith(".$it") }
    }

    @JvmStatic
    fun isDouyinMode(code: String?): Boolean = isDouyinCode(code)

    /**
     * The code that Alipay gave back is used unless it is empty or the code is a WeChat one.
     */
    @JvmStatic
    fun isAlipayResultValid(codeIntent: Intent?, alipayCode: String?, scanStatus: CodeScanStatus?): Boolean {
        if (TextUtils.isEmpty(alipayCode) || "null" == alipayCode) {
            return false
        }
        return codeIntent?.getBooleanExtra("is_weixin_code", false) != true
    }

    @JvmStatic
    fun shouldUseAlipayCode(codeIntent: Intent?, alipayCode: String?, scanStatus: CodeScanStatus?): Boolean =
        isAlipayResultValid(codeIntent, alipayCode, scanStatus)

    @JvmStatic
    fun isAlipayCodeMatch(codeIntent: Intent?, alipayCode: String?, scanStatus: CodeScanStatus?): Boolean =
        isAlipayResultValid(codeIntent, alipayCode, scanStatus)

    /**
     * Gives the Alipay intent the position, the status and the mode of the code intent it
     * replaces; the code intent goes along as the fallback.
     */
    @JvmStatic
    fun fillAlipayExtras(codeIntent: Intent?, alipayIntent: Intent?, scanStatus: CodeScanStatus?) {
        if (codeIntent == null || alipayIntent == null) {
            return
        }
        codeIntent.getParcelableExtra<android.graphics.Rect>("QrcodeRect")?.let { alipayIntent.putExtra("QrcodeRect", it) }
        codeIntent.getBundleExtra("scanQrCodeStatus_bundle")?.let { alipayIntent.putExtra("scanQrCodeStatus_bundle", it) }
        alipayIntent.putExtra("PREVIOUS_INTENT", codeIntent)
        alipayIntent.putExtra("qrcodeMode", "alipay")
        scanStatus?.let { alipayIntent.putExtra("scanQrCodeStatus_code", it.resultCode) }
    }

    @JvmStatic
    fun putAlipayExtras(codeIntent: Intent?, alipayIntent: Intent?, scanStatus: CodeScanStatus?) =
        fillAlipayExtras(codeIntent, alipayIntent, scanStatus)

    @JvmStatic
    fun modifyAlipayResult(codeIntent: Intent?, alipayIntent: Intent?, scanStatus: CodeScanStatus?) =
        fillAlipayExtras(codeIntent, alipayIntent, scanStatus)

    /**
     * Marks the result sent back to HiTouch with the code type and the status.
     */
    @JvmStatic
    fun putExtraData(intent: Intent?, qrCodeType: String?, scanStatus: CodeScanStatus?) {
        if (intent == null) {
            return
        }
        intent.putExtra("QRCodeType", qrCodeType)
        scanStatus?.let {
            val bundle = Bundle()
            bundle.putParcelable("scanQrCodeStatus", it)
            intent.putExtra("scanQrCodeStatus_bundle", bundle)
        }
    }

    /**
     * Reports the code-type payload of a scanned frame. The report service takes the payload
     * only, so the frame itself stays on the device.
     */
    @JvmStatic
    fun uploadImage(payload: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            Logger.logInfo(TAG, "no frame to report")
            return
        }
        QrCodeValueReport().reportResultReq(payload)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Logger.logInfo(TAG, "frame reported: ${it.resultCode}") },
                { Logger.logError(TAG, "frame report failed") }
            )
    }

    /**
     * Sends a result intent to the waiting app through its ResultReceiver.
     */
    class HiTouchSender(private val receiver: ResultReceiver) {
        fun send(intent: Intent) {
            val extras = Bundle()
            extras.putParcelable("ResultIntent", intent)
            receiver.send(intent.getIntExtra("RequestCode", -1), extras)
        }
    }
}
