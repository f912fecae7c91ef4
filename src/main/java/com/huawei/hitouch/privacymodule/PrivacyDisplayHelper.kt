/*
 * Bridges JavaScript in a privacy-statement WebView to native code through @JavascriptInterface
 * methods. The page can open the system manager's data privacy center, and can ask for the theme
 * colour, the lowercase device brand, and whether the startup guide is showing. The injected
 * reporter is used only after the privacy center has been launched.
 */
package com.huawei.hitouch.privacymodule

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale

class PrivacyDisplayHelper : KoinComponent {
    companion object {
        private const val TAG = "PrivacyDisplayHelper"

        const val JS_AGRATTR_NAME = "agrattr"

        const val JS_CHECK_MORE_NAME = "checkMore"
    }

    /**
     * The Koin inject delegate is lazy, so the reporter is resolved on first use inside
     * agreementCheckMore's try block, and a missing definition there is caught with the other
     * exceptions.
     */
    private val privacyBigDataReporter by inject<PrivacyBigDataReporter>()

    private fun getSystemManagerPackageNameWithBrand(): String {
        return if(ProductUtils.isHonorBrand()) {
            "com.hihonor.systemmanager"
        } else {
            "com.huawei.systemmanager"
        }
    }

    @JavascriptInterface
    fun agreementCheckMore() {
        // Returns early when there is no app context, so no activity start is tried and no click
        // is reported.
        if (BaseAppUtil.getAppContext() == null) {
            Logger.logError(TAG, "findMorePrivacy context is null")
            return
        }

        try {
            Logger.logInfo(TAG, "findMorePrivacy ")
            val intent = Intent()
            intent.setClassName(getSystemManagerPackageNameWithBrand(), "com.huawei.dataprivacycenter.MainActivity")
            ActivityUtils.startActivitySafely(BaseAppUtil.getAppContext(), intent)
            // Reports the click only when startActivitySafely returns without throwing.
            privacyBigDataReporter.reportClickMoreButtonInPrivacyPage()
        } catch (exception: Exception) {
            Logger.logError(TAG, "findMorePrivacy error")
        }

    }

    @JavascriptInterface
    fun getBackgroundMode(): String? {
        // The page receives the strings "black" or "white", not a Boolean.
        val res = if (BaseAppUtil.isDarkModeEnabled(BaseAppUtil.getAppContext())) {
            "black"
        } else {
            "white"
        }
        Logger.logInfo(TAG, "getBackgroundMode: $res")
        return res
    }

    @JavascriptInterface
    fun getClientType(): String {
        val clientType = android.os.Build.BRAND
        Logger.logInfo(TAG, "getClientType: $clientType")
        // Lowercasing with Locale.ENGLISH keeps the result independent of the device locale, so
        // BRAND "HUAWEI" always yields "huawei"; an empty brand yields "".
        return if (TextUtils.isEmpty(clientType)) "" else clientType.lowercase(Locale.ENGLISH)
    }

    @JavascriptInterface
    fun isCurrentInStartUpGuide(): Boolean {
        return HiTouchEnvironmentUtil.isCurrentInStartUpGuide(BaseAppUtil.getAppContext())
    }

    @JavascriptInterface
    fun needDisplay(): Boolean {
        // True only when a dark theme is available and the startup guide is not showing.
        return (BaseAppUtil.isDarkThemeAvailable() && !HiTouchEnvironmentUtil.isCurrentInStartUpGuide(BaseAppUtil.getAppContext()))
    }
}
