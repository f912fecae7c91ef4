/*
 * Contract that each payment option implements: it supplies its list-item data and app package
 * name, and the default isInstalled asks PackageManagerUtil whether that package is available and
 * logs the answer.
 */
package com.huawei.scanner.paymodule.methods

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.paymodule.PayMethodItemData

interface PayMethod {

    fun getPayMethodInfo(): PayMethodItemData

    fun getPackageName(): String

    fun isInstalled(context: Context): Boolean {
        val installStatus = PackageManagerUtil.isAppAvailable(context, getPackageName())
        Logger.logInfo("PayMethod", "getInstallStatus: $installStatus")
        return installStatus
    }

    companion object
}
