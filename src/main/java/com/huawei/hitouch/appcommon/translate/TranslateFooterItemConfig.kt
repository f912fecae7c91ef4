/*
 * Decides whether translate footer options apply on this device. Translation support depends only
 * on the default locale language being one of ten codes. Compare translation needs three things: a
 * listed device model or an enabled system property, a new enough multi-screenshot app, and a
 * valid Activity context.
 */
package com.huawei.hitouch.appcommon.translate

import android.app.Activity
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemPropertyReader
import com.huawei.hitouch.hitouchcommon.common.util.VersionUtils
import com.huawei.base.util.ActivityUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import java.util.Locale

class TranslateFooterItemConfig {

    fun isCurrentLanguageSupportTranslate(): Boolean {
        val language = Locale.getDefault().language
        return supportLanguages.contains(language)
    }

    /**
     * The checks run left to right and stop at the first false, and a Context that is not an
     * Activity yields false.
     */
    fun isSupportCompareTranslation(context: Context): Boolean {
        return isCurrentDeviceTypeSupportLongBitmapTranslate() && hasTargetScreenshotApp(context) && (context as? Activity)?.let { ActivityUtils.isActivityValid(it) } == true
    }

    private fun hasTargetScreenshotApp(context: Context): Boolean {
        val checkScreenShotApp = VersionUtils.isHigherVersionCode(context, HW_MULTI_SCREENSHOT_PKG, SUPPORT_MULTI_SCREEN_SCREENSHOT_VERSION)
        Logger.info(TAG, "hasTargetScreenshotApp $checkScreenShotApp")
        return checkScreenShotApp
    }

    private fun isConfigurationSupportCompareTranslation(): Boolean {
        // Passes false as the fallback value for this property.
        val compareTranslateSwitchEnable = SystemPropertyReader.getBooleanProperty("hw_mc.hitouch.compare_translate_enable", false)
        Logger.info(TAG, "hw_mc.hitouch.compare_translate_enable = $compareTranslateSwitchEnable")
        return compareTranslateSwitchEnable
    }

    private fun isCurrentDeviceTypeSupportLongBitmapTranslate(): Boolean {
        // `or` does not short-circuit, so the system property is read and logged even when the
        // model already matches.
        val supportType = (DEVICE_TYPE_PAL == OsInfoUtil.getDeviceModel()) or (DEVICE_TYPE_DHF == OsInfoUtil.getDeviceModel()) or
                isConfigurationSupportCompareTranslation()
        Logger.info(TAG, "isCurrentDeviceTypeSupportLongBitmapTranslate $supportType")
        return supportType
    }

    companion object {
        private const val TAG = "TranslateFooterItemConfig"
        private const val DEVICE_TYPE_PAL = "PAL-AL00"
        private const val DEVICE_TYPE_DHF = "DHF-AL00"
        private const val HW_MULTI_SCREENSHOT_PKG = "com.huawei.HwMultiScreenShot"
        private const val SUPPORT_MULTI_SCREEN_SCREENSHOT_VERSION = 110101345L
    }

    /**
     * Holds the same codes as the default target list in a different order, which does not matter
     * because only contains is used.
     */
    private val supportLanguages = listOf("zh", "en", "ja", "ko",
        "es", "fr", "ru", "pt", "de", "it")
}
