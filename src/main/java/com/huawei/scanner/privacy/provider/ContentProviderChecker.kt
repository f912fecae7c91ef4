/*
 * Decides whether the package owning a content URI's authority is accepted: it resolves the
 * provider through PackageManager and returns true when that package's signature matches this
 * app's or its flags mark it as a system app. An unresolved provider, application info or package
 * name yields false.
 */
package com.huawei.scanner.privacy.provider

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

object ContentProviderChecker {

    @JvmStatic
    fun isTrustedProvider(uri: Uri): Boolean {
        val packageManager = BaseAppUtil.getContext().packageManager
        val uriPackageName = uri.authority.toString()
        val providerInfo = packageManager.resolveContentProvider(uriPackageName, 0) ?: return false
        val info = providerInfo.applicationInfo ?: return false
        val providerPackageName = info.packageName ?: return false
        val isSignatureMatch =
            packageManager.checkSignatures(
                BaseAppUtil.getContext().packageName,
                providerPackageName
            ) == PackageManager.SIGNATURE_MATCH
        // Infix and binds tighter than ==, and FLAG_SYSTEM is 1, so this tests the lowest flag
        // bit.
        val isSystemApp = info.flags and ApplicationInfo.FLAG_SYSTEM == 1
        return isSignatureMatch || isSystemApp
    }
}
