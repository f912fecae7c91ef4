/*
 * Turns a search keyword into a URL and opens it in a browser. search reads a URL template from
 * ThirdPartyConfigReader, swaps the keyword placeholder for the URL-encoded text, and swaps the
 * uuid placeholder for StringUtils.shaEncrypt of OsInfoUtil.getUdid(). It then passes the result
 * to openUrl. openUrl prefers the first listed package that offers a Custom Tabs service and
 * otherwise sends a plain view intent; either way it then shows a jump toast through the lazily
 * fetched ToastCallback.
 */
package app.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.base.util.startActivitySafely
import com.huawei.common.jumpstrategy.CustomTabActivityHelper
import com.huawei.scanner.common2.ThirdPartyConfigReader
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.net.URLEncoder

/**
 * 联想搜索策略
 */
class AssociativeSearchStrategy : KoinComponent {
    // 懒加载cctManager
    private val cctManager: ToastCallback by lazy { get() }

    companion object {
        private const val TAG = "AssociativeSearchStrategy"
        private const val SEARCH_HOLDER = "%HuaweiSearch%"
        private const val UUID_HOLDER = "%uuid%"
        private const val KEY_SEARCH_URL = "BROWSER_CCT_SEARCH_URL"
        /**
         * Order matters, because findCustomTabBrowser returns the first entry whose service
         * resolves.
         */
        private val supportedBrowsers = listOf("com.huawei.browser", "com.android.browser")
    }

    private fun findCustomTabBrowser(context: Context): String {
        val packageManager = context.packageManager;
        // 找到支持CCT的第一个浏览器，此处指定了浏览器的顺序
        for (pkg in supportedBrowsers) {
            val service = Intent().apply {
                action = "android.support.customtabs.action.CustomTabsService"
                setPackage(pkg)
            }
            // resolveService returns null when the package has no matching service, so the loop
            // moves on to the next entry.
            if (packageManager.resolveService(service, 0) != null) {
                Logger.logInfo(TAG, "browser $pkg support CCT")
                return pkg
            }
        }
        return ""
    }

    private fun openUrl(context: Context, url: String) {
        Logger.logDebug(TAG, "url: $url")
        val packageName = findCustomTabBrowser(context)
        if (packageName.isNotBlank()) {
            Logger.logInfo(TAG, "jumpToBrowser supportCCT")
            CustomTabActivityHelper.openCustomTab(context, url, packageName)
        } else {
            openInSystemBrowser(context, url)
        }
        // The toast is shown after whichever branch ran.
        cctManager.showJumpToast(context)
    }

    // 使用系统浏览器打开
    private fun openInSystemBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            val args = Bundle().apply {
                putBinder("android.content.pm.extra.SESSION", null)
            }
            putExtras(args)
        }
        context.startActivitySafely(intent)
    }

    private fun buildSearchUrl(searchUrl: String, text: String): String {
        // The text is form-encoded, so "a b&c" becomes "a+b%26c", and replace then substitutes
        // every SEARCH_HOLDER occurrence in the template.
        val encodeText = URLEncoder.encode(text, "UTF-8")
        return searchUrl.replace(SEARCH_HOLDER, encodeText)
    }

    /**
     * 替换%uuid%为用户uuid的sha值，无效时使用00000000
     */
    private fun replaceUuid(url: String): String {
        val shaUuid = StringUtils.shaEncrypt(OsInfoUtil.getUdid())
        // A null or blank hash both take the else branch and get the fixed fallback string.
        return if(shaUuid?.isBlank() == false) {
            url.replace(UUID_HOLDER, shaUuid)
        }else{
            Logger.logInfo(TAG, "replaceUuid uuid invalid")
            url.replace(UUID_HOLDER, "00000000")
        }
    }

    // 关键词搜索
    fun search(context: Context, text: String) {
        val baseUrl = ThirdPartyConfigReader.getThirdPartyValue(KEY_SEARCH_URL)
        val searchUrl = buildSearchUrl(baseUrl, text)
        val replacedUrl = replaceUuid(searchUrl)
        openUrl(context, replacedUrl)
    }
}
