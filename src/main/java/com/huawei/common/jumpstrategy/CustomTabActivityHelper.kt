/*
 * Checks whether the fixed browser package named in the code can host a custom tab for a URL, and
 * opens a URL in a custom tab. The check takes every activity that can VIEW the URL, keeps only
 * packages that also expose the custom-tabs connection service, and looks for the fixed browser
 * package among them. openCustomTab targets that same package unless a non-blank package name is
 * passed.
 */
package com.huawei.common.jumpstrategy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.huawei.base.log.Logger

/**
 * 用于处理自定义Tab相关逻辑
 *
 */
object CustomTabActivityHelper {
    private const val TAG = "CustomTabHelper"

    /**
     * Action exported by custom-tabs services; resolving it within one package tells whether that
     * package can host a tab.
     */
    const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    /**
     * 判断华为浏览器是否支持自定义tab
     *
     * @param context 上下文对象
     * @param url 网址
     * @return true 支持自定义tab，或者false
     */
    @JvmStatic
    fun isHwBrowserSupportCustomTab(context: Context, url: String): Boolean {
        val pm = context.packageManager
        // If no activity can view the URL, both loops are skipped and the result is false.
        val activityList = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0)
        val packageNames = arrayListOf<String>()

        for (info in activityList) {
            val serviceIntent = Intent()
            serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            // A null result means the package has no custom-tabs service, so it is left out of the
            // candidates.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packageNames.add(info.activityInfo.packageName)
            }
        }

        for (packageName in packageNames) {
            if (TextUtils.equals(packageName, "com.huawei.browser")) {
                Logger.logInfo(TAG, "huawei browser support custom tab.")

                return true
            }
        }

        Logger.logInfo(TAG, "huawei browser don't support custom tab.")

        return false
    }

    /**
     * 打开自定义tab
     *
     * @param context 应用上下文
     * @param link 链接
     * @param packageName 包名
     */
    @JvmStatic
    fun openCustomTab(context: Context, link: String, packageName: String = "") {
        val builder = CustomTabsIntent.Builder()
        builder.addDefaultShareMenuItem()
        val customTabsIntent = builder.build()
        // Blank names such as "  " count as missing here, so they also fall back to the fixed
        // browser package.
        if (!packageName.isBlank()) {
            customTabsIntent.intent.setPackage(packageName)
        } else {
            customTabsIntent.intent.setPackage("com.huawei.browser")
        }
        customTabsIntent.intent.data = Uri.parse(link)
        // The start animation bundle comes from the builder, which also added the default share
        // menu item.
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
    }
}
