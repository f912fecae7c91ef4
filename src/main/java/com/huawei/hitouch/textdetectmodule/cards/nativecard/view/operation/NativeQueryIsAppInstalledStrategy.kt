/*
 * Answers whether a package is installed by checking ActivityUtil.hasPackageInfo against the
 * application context, so callers need not supply any context.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import com.huawei.base.log.Logger
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import org.koin.core.component.KoinComponent

class NativeQueryIsAppInstalledStrategy : KoinComponent {

    fun isAppInstalled(packageName: String): Boolean {
        // The queried package name is logged at debug level before each check.
        Logger.debugCheck(TAG, "handleIsAppInstalled key : $packageName")
        return ActivityUtil.hasPackageInfo(HiTouchEnvironmentUtil.getAppContext(), packageName)
    }

    companion object {
        private const val TAG = "NativeQueryIsAppInstalledStrategy"
    }
}
