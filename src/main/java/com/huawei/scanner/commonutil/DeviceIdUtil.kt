/*
 * Resolves an identifier string for the current device. getDeviceId takes the udid from OsInfoUtil
 * and falls back to the serial number (sn), while getDeviceIdIfAllowed returns the udid only when
 * isUdidAllowed passes, and otherwise an empty string with no sn fallback. isUdidAllowed looks up
 * package info through getPackageInfoSafe, first for the calling app and then, unless the caller
 * is the fixed package itself, for that fixed package. No state is kept between calls.
 */
package com.huawei.scanner.commonutil

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.AndroidRuntimeException
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils

/**
 * 用于获取当前设备号的工具类
 */
object DeviceIdUtil {
    /**
     * 获取当前设备号（udid），udid为空时使用sn
     * @return 返回当前设备的udid或者sn
     */
    @JvmStatic
    fun getDeviceId(): String {
        val udid = OsInfoUtil.getUdid()
        return if (!StringUtils.isEmptyElseNull(udid)) {
            udid
        } else {
            OsInfoUtil.getSn()
        }
    }

    /**
     * 获取当前设备号（udid）
     * @param context 上下文context
     * @return 允许使用udid时返回udid，否则返回空字符串
     */
    @JvmStatic
    @Throws(AndroidRuntimeException::class)
    fun getDeviceIdIfAllowed(context: Context): String {
        if (!isUdidAllowed(context)) {
            Logger.info("CommonUtil", "isShouldUseUdid return false!")
            return ""
        }
        return OsInfoUtil.getUdid()
    }

    private fun isUdidAllowed(context: Context): Boolean {
        val applicationContext = context.packageName
        // If the app cannot read its own package info, the udid is refused, just as a failed
        // version check refuses it.
        val curPackageInfo = getPackageInfoSafe(context, applicationContext) ?: run {
            Logger.error("CommonUtil", "curPackageInfo is null")
            return false
        }
        // Only the app whose package name matches the fixed string skips the version check. Every
        // other caller needs that package installed at or above the version threshold.
        if ("com.huawei.hiaction" != curPackageInfo.packageName) {
            Logger.debug("CommonUtil", "this is not hiaction app")
            val hiactionPackageInfo = getPackageInfoSafe(context, "com.huawei.hiaction") ?: run {
                Logger.error("CommonUtil", "hiactionPackageInfo is null")
                return false
            }
            // 低于首个携带udid的hiaction版本时不能使用udid
            if (hiactionPackageInfo.versionCode < 100000203) {
                Logger.info("CommonUtil", "hiaction version code lower than the first vserion of carrying udid, can not use udid, still use sn!")
                return false
            }
        }
        return true
    }

    /**
     * Returns null when the package is not installed or the context has no package manager. Only
     * NameNotFoundException is caught, so any other failure reaches the caller.
     */
    fun getPackageInfoSafe(context: Context, packageName: String): PackageInfo? {
        return try {
            context.packageManager?.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("CommonUtil", "package name not found: $e")
            null
        }
    }
}
