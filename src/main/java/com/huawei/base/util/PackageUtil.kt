/*
 * Checks whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as absent.
 */
package com.huawei.base.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

/**
 * Queries about installed packages.
 */
object PackageUtil {
    /**
     * Whether [packageName] is installed on the device.
     */
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // Null or "" returns false before any lookup, which also makes the !! below safe from
        // null.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        return try {
            // Flags of 0 suffice because only existence matters; the returned info is discarded.
            context.packageManager.getPackageInfo(packageName!!, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
