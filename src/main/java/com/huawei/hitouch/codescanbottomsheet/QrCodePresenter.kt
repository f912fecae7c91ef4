/*
 * Fills in BaseQrCodePresenter's hooks for the code-scan bottom sheet, relying on
 * QrCodePostProcessor to classify each code. doExtraWorkForSpecialQrCode returns true when it has
 * consumed a code. It handles, in order, WeChat codes, Harmony codes, codes needing an app
 * download, and codes whose alipay_code_back is "ALIPAY_DEAL". isQrCodeNeedShowPopupMenu passes a
 * WeChat code's URL to the view. checkIsAlipayAndJumpSuccessfully re-scans the selected image
 * behind a full-screen loading mask and reports the elapsed time. It uses the inherited
 * laterExtraInfoHandler, bigDataReporter and activity.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeContract
import com.huawei.hitouch.codescanbottomsheet.codescan.mask.FullScreenLoadingExtraInfo
import com.huawei.hitouch.codescanbottomsheet.codescan.mask.FullScreenLoadingViewHolder
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.codescanbottomsheet.common.BaseQrCodePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.HarmonyOsSupport
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.scope.Scope

/**
 * Presenter used for [QrCodeContract.View].
 *
 */
class QrCodePresenter(
    private val view: QrCodeContract.View,
    fragmentScope: Scope,
    coroutineScope: CoroutineScope
) : BaseQrCodePresenter(view, fragmentScope, coroutineScope), KoinComponent {

    /**
     * Only logs; this presenter adds no further Harmony handling.
     */
    override fun handleExtraHarmonyCode() {
        Logger.logInfo(TAG, "handleExtraHarmonyCode")
    }

    override fun isQrCodeNeedShowPopupMenu(qrCode: QrCode): Boolean {
        val url = getUrlFromIntent(qrCode.intent)
        // "null" is the literal fallback from getUrlFromIntent when the intent has neither data
        // nor result_content.
        if (url == "null") {
            return false
        }
        if (qrCodePostProcessor.isWeChatQrCode(qrCode)) {
            Logger.logInfo(TAG, "is WeChat qrCode")
            // The URL is handed to the view before returning true, so the popup menu has it.
            view.setQrCodeUrl(url)
            return true
        }
        return false
    }

    override suspend fun checkIsAlipayAndJumpSuccessfully(qrCode: QrCode, contentArg: ImageSelectData?): Boolean {
        // Both an "ALIPAY_DEAL" result and a selected image are required. Otherwise nothing is
        // shown and false is returned.
        if (qrCodePostProcessor.isAlipayProcessSuccessfully(qrCode) && contentArg != null) {
            val launchTime = System.currentTimeMillis()
            // The loading mask goes up before the suspending scan and is replaced by empty extra
            // info afterwards. The mask therefore covers the whole scan.
            laterExtraInfoHandler?.laterExtraInfo(get<FullScreenLoadingExtraInfo>(),
                get<FullScreenLoadingViewHolder>()
            )
            // The rescanned result may be null. It is only logged, and true is returned either
            // way.
            val returnCode = scanQrCode(contentArg)
            Logger.logInfo(TAG, "qrCode returnCode: ${returnCode?.renderInfo?.type}")
            laterExtraInfoHandler?.laterExtraInfo(SheetContentLaterExtraInfo.createEmpty(),
                get<EmptyExtraInfoViewHolder>()
            )
            // The elapsed time spans mask display plus rescan, measured in milliseconds.
            val diff = System.currentTimeMillis() - launchTime
            bigDataReporter.reportScanningSuccess(diff, qrCode.renderInfo.typeTag, "adjust", getSourceType(),
                ScreenModeUtil.getScreenMode(activity))
            return true
        }
        return false
    }

    override suspend fun handleClickHarmonyResultCard(data: ImageSelectData) {
        scanQrCode(data)
    }

    override fun doExtraWorkForSpecialQrCode(qrCode: QrCode): Boolean {
        if (qrCodePostProcessor.isWeChatQrCode(qrCode)) {
            Logger.logInfo(TAG, "is WeChat qrCode")
            view.displayNotification(R.string.hitouch_not_support_weixin_qrcode)
            return true
        }
        if (qrCodePostProcessor.isHarmonyQrCode(qrCode)) {
            Logger.logInfo(TAG, "is Harmony QrCode")
            // The two Harmony checks are independent. When both hold, two notifications and two
            // reports are sent, and the code is consumed either way.
            if (!HarmonyOsSupport.isHarmonyOsEnabled()) {
                view.displayNotification(R.string.harmony_tips_change_1)
                BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 324)
            }
            if (OsInfoUtil.isPureHarmonyOs()) {
                view.displayNotification(R.string.harmony_tips_change)
                BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 324)
            }
            return true
        }
        // Example: alipay_code_back "ALIPAY_NOT_INSTALL" pops up a dialog with the fixed package
        // and R.string.alipay_not_installed_title.
        if (qrCodePostProcessor.isNeedToPopupDownloadDialog(qrCode)) {
            // 需要下载对应应用时弹出下载对话框，不进行下一步
            val downloadAppInfo = qrCodePostProcessor.getDownloadAppInfo(qrCode)
            view.popupDownloadDialog(downloadAppInfo.first, downloadAppInfo.second, qrCode)
            return true
        }
        // Reached only when no earlier branch applied. It returns true only for "ALIPAY_DEAL"; a
        // plain code with no extras returns false.
        return !qrCodePostProcessor.isNeedJumpToNextActivity(qrCode)
    }

    /**
     * Same rule as QrCodePostProcessor's private helper: the data URI first, then result_content,
     * then the literal "null".
     */
    private fun getUrlFromIntent(intent: Intent): String {
        val urlFromIntent = intent.data?.toString()
        val urlFromResultContent = IntentExtraUtils.getStringExtra(intent, "result_content") ?: "null"
        return if (urlFromIntent.isNullOrEmpty()) urlFromResultContent else urlFromIntent
    }

    companion object {
        private const val TAG = "QrCodePresenter"
    }
}
