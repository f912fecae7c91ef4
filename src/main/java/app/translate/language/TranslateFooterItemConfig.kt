/*
 * Decides whether the long-image translation footer item may be shown, and whether the system
 * language is one it handles. isFooterItemAvailable runs three checks in order and stops at the
 * first failure: the device model allowlist or a system-property override, a version check on a
 * screenshot package, and then whether the context is on the main screen.
 */
package app.translate.language

import android.app.Activity
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.base.util.SystemPropertyReader
import com.huawei.hitouch.hitouchcommon.common.util.VersionUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import java.util.Locale

class TranslateFooterItemConfig {
    /**
     * These exact model strings are compared with OsInfoUtil.getDeviceModel(). Any other model
     * passes only through the system-property override.
     */
    private val supportedDeviceTypes = listOf(
        "PAL-AL00",
        "DHF-AL00",
        "ALT-AL00",
        "ALT-AL10",
        "TWH-AL10"
    )
    /**
     * These are the same ten codes as the default target list, in a different order. contains()
     * makes the order irrelevant.
     */
    private val supportedLanguages =
        listOf("zh", "en", "ja", "ko", "es", "fr", "ru", "pt", "de", "it")

    fun isFooterItemAvailable(context: Context): Boolean {
        if (!isCurrentDeviceTypeSupportLongBitmapTranslate()) {
            return false
        }

        // This check runs only on supported devices, so otherwise the package lookup and its log
        // line are skipped.
        if (!hasTargetScreenshotApp(context)) {
            return false
        }


        // 只支持主屏窗口需要展示
        return BaseAppUtil.isMainScreenForContext(context)
    }

    fun isSystemLanguageSupported(): Boolean {
        val systemLanguage = Locale.getDefault().language
        return supportedLanguages.contains(systemLanguage)
    }

    /**
     * 判断当前机型是否支持长图翻译
     *
     * @return true 支持
     */
    private fun isCurrentDeviceTypeSupportLongBitmapTranslate(): Boolean {
        val isSupported: Boolean = supportedDeviceTypes.contains(OsInfoUtil.getDeviceModel())
        val enableCompare = isCompareTranslateEnabled()
        // The non-short-circuit or means the property is always read and logged, even when the
        // model already matches.
        val result = isSupported or enableCompare
        Logger.logInfo(
            TAG,
            "isCurrentDeviceTypeSupportLongBitmapTranslate $result"
        )
        return result
    }

    private fun hasTargetScreenshotApp(context: Context): Boolean {
        val result = VersionUtils.isHigherVersionCode(
            context,
            "com.huawei.HwMultiScreenShot",
            110101345L
        )
        Logger.logInfo(TAG, "hasTargetScreenshotApp $result")
        return result
    }

    private fun isCompareTranslateEnabled(): Boolean {
        // The false argument is the value used when the property is not set.
        val isEnable = SystemPropertyReader.getBooleanProperty(
            "hw_mc.hitouch.compare_translate_enable",
            false
        )
        Logger.logInfo(TAG, "hw_mc.hitouch.compare_translate_enable = $isEnable")
        return isEnable
    }

    companion object {
        private const val TAG = "TranslateFooterItemConfig"
    }
}

/**
 * Compare translation finishes the activity before it starts the split-screen flow, so only a live
 * activity (not finishing or destroyed) qualifies.
 */
fun isActivitySupported(activity: Activity?): Boolean = ActivityUtils.isActivityValid(activity)
