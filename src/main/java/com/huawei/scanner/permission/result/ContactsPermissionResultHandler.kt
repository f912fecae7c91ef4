package com.huawei.scanner.permission.result

import com.huawei.base.log.Logger
import com.huawei.scanner.view.HiVisionResultActivity

class ContactsPermissionResultHandler : PermissionResultHandler {
    /**
     * Reloads the result content whether or not the contacts permission was granted, since the
     * grant state is not checked here.
     */
    override fun handleResult(activity: HiVisionResultActivity, permissions: Array<String>) {
        Logger.logInfo(TAG, "permission is contact, do reload")
        activity.updateContent()
    }

    companion object {
        private const val TAG = "ContactsPermissionResultHandler"
    }
}
