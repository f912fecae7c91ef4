/*
 * Reacts to the storage permission result. If every requested permission is held, the menu is set
 * up again for the activity; otherwise the user is guided to settings.
 */
package com.huawei.scanner.permission.result

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.permission.PermissionAdapter as PermissionUtils
import com.huawei.scanner.calorie.menu.MenuInitializer
import com.huawei.scanner.view.HiVisionResultActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class StoragePermissionResultHandler : PermissionResultHandler, KoinComponent {
    /**
     * Injected lazily, so MenuInitializer is only resolved on the first granted result.
     */
    private val previewAssistant by inject<MenuInitializer>()

    override fun handleResult(activity: HiVisionResultActivity, permissions: Array<String>) {
        val isAcquire = PermissionUtils.hasAllPermissions(permissions, activity)
        Logger.logInfo(TAG, "has storage permission $isAcquire")
        if (!isAcquire) {
            // The request code 24000 equals the card type that the selector maps to this handler.
            PermissionUtils.guideToSettings(permissions, activity, REQUEST_CODE_STORAGE)
        } else {
            // The menu is built again for this activity, now that storage can be used.
            previewAssistant.setupMenu(activity)
        }
    }

    companion object {
        private const val TAG = "StoragePermissionResultHandler"
        private const val REQUEST_CODE_STORAGE = 24000
    }
}
