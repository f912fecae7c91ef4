/*
 * Picks the vmall package name by device brand, checks that this package is installed at a high
 * enough version, and matches URLs against a host read from string resources.
 */
package com.huawei.scanner.common2

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.resource.LanguageResIds
import java.net.MalformedURLException
import java.net.URL

/**
 * a util class for vmall package name.
 */
object VmallUtil {
    private const val TAG = "VmallUtil"

    private const val MIN_VMALL_VERSION_CODE = 370

    private const val PACKAGE_HONOR_VMALL = "com.hihonor.vmall"

    private const val PACKAGE_VMALL_HUAWEI = "com.vmall.client"

    /**
     * Only devices whose brand and manufacturer are both honor get the hihonor package; every
     * other device gets the vmall client package.
     */
    fun getVmallPackageName(): String {
        return if (ProductUtils.isHonorBrand()) {
            PACKAGE_HONOR_VMALL
        } else {
            PACKAGE_VMALL_HUAWEI
        }
    }

    /**
     * The app must be available and its version code at least 370, so 369 fails.
     */
    fun isVmallVersionSupported(context: Context?): Boolean {
        val packageName = getVmallPackageName()
        return PackageManagerUtil.isAppAvailable(
            context,
            packageName
        ) && PackageManagerUtil.getVersionCode(context, packageName) >=
            MIN_VMALL_VERSION_CODE
    }

    /**
     * A malformed URL is logged and yields false, and the host comparison ignores case.
     */
    fun isVmallUrl(url: String?): Boolean {
        try {
            val urlObj = URL(url)
            return BaseAppUtil.getAppContext().getString(LanguageResIds.VMALL_HOST)
                .equals(urlObj.host, true)
        } catch (e: MalformedURLException) {
            Logger.logError(TAG, "wrong url !")
        }
        return false
    }
}
