/*
 * Fallback for card types that have no specific handler: it only logs at debug level and leaves
 * the activity unchanged.
 */
package com.huawei.scanner.permission.result

import com.huawei.base.log.Logger
import com.huawei.scanner.view.HiVisionResultActivity

class DefaultPermissionResultHandler : PermissionResultHandler {
    override fun handleResult(activity: HiVisionResultActivity, permissions: Array<String>) {
        Logger.logDebug(TAG, "DefaultPermissionResultHandler handle nothing.")
    }

    companion object {
        private const val TAG = "DefaultPermissionResultHandler"
    }
}
