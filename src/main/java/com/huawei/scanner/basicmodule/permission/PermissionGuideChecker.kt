package com.huawei.scanner.basicmodule.permission

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * Checks the app's required permissions again after the user comes back from the settings guide.
 */
class PermissionGuideChecker {
    /**
     * Logs the required permissions that are still not granted.
     *
     * @return true when every required permission is granted
     */
    fun check(): Boolean {
        val context = BaseAppUtil.getContext()
        val missing = BaseAppUtil.getRequiredPermissions().filterNot {
            PermissionAdapter.hasAllPermissions(arrayOf(it), context)
        }
        Logger.logInfo(TAG, "permissions still missing: $missing")
        return missing.isEmpty()
    }

    private companion object {
        private const val TAG = "PermissionGuideChecker"
    }
}
