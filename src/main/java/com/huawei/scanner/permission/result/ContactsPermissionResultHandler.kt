package com.huawei.scanner.permission.result

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.view.HiVisionResultActivity

class ContactsPermissionResultHandler : PermissionResultHandler {
    /**
     * Reloads the result content once the contacts permission is granted. A denial (or a cancelled
     * request) changes no card, and a reload would rebuild the card page, dropping the number chip's
     * toolbar that asked.
     */
    override fun handleResult(activity: HiVisionResultActivity, permissions: Array<String>) {
        if (!PermissionAdapter.hasAllPermissions(permissions, activity)) {
            return
        }
        Logger.logInfo(TAG, "permission is contact, do reload")
        activity.updateContent()
    }

    companion object {
        private const val TAG = "ContactsPermissionResultHandler"
    }
}
