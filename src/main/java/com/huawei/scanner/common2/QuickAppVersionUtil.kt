package com.huawei.scanner.common2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.huawei.base.log.Logger

/**
 * Identify the version of the installed quick app
 *
 */
object QuickAppVersionUtil {
    private const val MIN_HIVISION_APK_VERSION_CODE: Long = 20201300
    private const val QUICK_APP_PACKAGE = "com.huawei.fastapp"
    private const val TAG: String = "QuickAppVersionUtil"
    /**
     * Shared across callers; stays -1 until updateQuickAppVersion runs.
     */
    private var quickAppVersionCode: Long = -1
    /**
     * get package version code
     *
     * @return long
     */
    @JvmStatic
    fun getPackageVersionCode(context: Context, packageName: String): Long {
        var packageInfo: PackageInfo?
        try {
            packageInfo = context.packageManager?.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError(TAG, "checkVisionVersionName exception: " + e.message)
            packageInfo = null
        }
        // -1 when the package is not installed or no package manager is available.
        return packageInfo?.longVersionCode ?: -1
    }

    /**
     * is Low Version of QuickApp, judge whether the version meet the requirements
     *
     * @return true if quick app is low version
     */
    @JvmStatic
    fun isLowQuickAppVersion(context: Context): Boolean {
        // Reread on every call, so installing or upgrading the quick app is picked up without a
        // restart.
        updateQuickAppVersion(context)
        // -1 is always below the minimum, so a missing quick app counts as low version.
        val isLowQuickAppVersion = quickAppVersionCode < MIN_HIVISION_APK_VERSION_CODE
        Logger.logInfo(TAG, "isLowQuickAppVersion? $isLowQuickAppVersion")
        return isLowQuickAppVersion
    }

    /**
     * record quickApp version code
     */
    @JvmStatic
    fun updateQuickAppVersion(context: Context) {
        Logger.logInfo(TAG, "updateQuickAppVersion")
        quickAppVersionCode = getPackageVersionCode(context, QUICK_APP_PACKAGE)
        Logger.logInfo(TAG, "updateQuickAppVersion: $quickAppVersionCode")
    }
}
