package com.huawei.scanner.qrcodemodule.result

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.basicmodule.util.toast.ToastReason
import java.util.Locale

/**
 * Builds the intents that hand a WeChat code over to WeChat's own scanner, and tells WeChat links
 * apart. resultCode is the scan request code: 121 is a request from HiTouch, which gets the
 * result back instead of a jump.
 */
object ScanIntentFactory {
    private const val TAG = "ScanIntentFactory"
    private const val WECHAT_PACKAGE = "com.tencent.mm"
    private const val WECHAT_LAUNCHER = "com.tencent.mm.ui.LauncherUI"
    private const val RESULT_CODE_TOUCH = 121
    private val WECHAT_HOSTS = listOf("weixin.qq.com", "wx.tenpay.com", "u.wechat.com", "wechat.com")

    /**
     * True when [url] is a link that only WeChat can open.
     */
    @JvmStatic
    fun isWeChatUrl(url: String?, resultCode: Int): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        if (url.lowercase(Locale.ROOT).startsWith("weixin://")) {
            return true
        }
        val host = Uri.parse(url.trim()).host?.lowercase(Locale.ROOT) ?: return false
        return WECHAT_HOSTS.any { host == it || host.endsWith(".$it") }
    }

    @JvmStatic
    fun isWeixinCode(url: String?, resultCode: Int): Boolean = isWeChatUrl(url, resultCode)

    @JvmStatic
    fun isWeChatScan(url: String?, resultCode: Int): Boolean = isWeChatUrl(url, resultCode)

    /**
     * A WeChat link is handed to WeChat without the result sound.
     */
    @JvmStatic
    fun isSilentUri(uri: String?, resultCode: Int): Boolean =
        resultCode != RESULT_CODE_TOUCH && isWeChatUrl(uri, resultCode)

    /**
     * The intent that opens WeChat's scanner. When WeChat is missing it carries the reason to
     * show instead, and a HiTouch request gets the code back through the callback reason.
     */
    @JvmStatic
    fun createScanIntent(resultCode: Int): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.component = ComponentName(WECHAT_PACKAGE, WECHAT_LAUNCHER)
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
        intent.putExtra("qrcodeMode", "WeChat")
        intent.putExtra("weixin", true)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (!isWeChatInstalled()) {
            intent.putExtra("result", "none")
            intent.putExtra(ExtraKey.DOWNLOAD_DIALOG.toString(), ToastReason.WEIXIN_NOT_INSTALLED.toString())
        } else if (resultCode == RESULT_CODE_TOUCH) {
            intent.putExtra(ExtraKey.TOAST.toString(), ToastReason.WEIXIN_THIRD_CALLBACK.toString())
        }
        return intent
    }

    @JvmStatic
    fun createWeChatScanIntent(resultCode: Int): Intent = createScanIntent(resultCode)

    @JvmStatic
    fun createWechatIntent(resultCode: Int): Intent = createScanIntent(resultCode)

    @JvmStatic
    fun openWeiXinScan(resultCode: Int): Intent = createScanIntent(resultCode)

    /**
     * Null when WeChat is not installed.
     */
    @JvmStatic
    fun buildScanIntent(resultCode: Int): Intent? =
        if (isWeChatInstalled()) createScanIntent(resultCode) else null

    /**
     * The WeChat scanner intent marked with the applet mode, for a WeChat mini-program code.
     */
    @JvmStatic
    fun createAppletIntent(resultCode: Int, mode: String): Intent {
        val intent = createScanIntent(resultCode)
        intent.putExtra("qrcodeMode", mode)
        return intent
    }

    /**
     * Starts WeChat's scanner from [activity]; false when it could not be started.
     */
    @JvmStatic
    fun openWeChat(activity: Activity): Boolean = startWeChat(activity)

    @JvmStatic
    fun tryHandleWeChat(context: Context): Boolean = startWeChat(context)

    private fun startWeChat(context: Context): Boolean {
        if (!isWeChatInstalled()) {
            Logger.logInfo(TAG, "wechat not installed")
            return false
        }
        val intent = createScanIntent(-1)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Logger.logError(TAG, "start wechat failed")
            false
        }
    }

    private fun isWeChatInstalled(): Boolean =
        PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), WECHAT_PACKAGE)
}
