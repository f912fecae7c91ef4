/*
 * Ends the permission flow for an activity. finishAndGuideIfNeeded opens the boot jump settings
 * page only when a required permission is missing, while finishAndGuide always opens it. Both then
 * finish the given activity.
 */
package com.huawei.scanner.basicmodule.permission

import com.huawei.scanner.basicmodule.permission.PermissionAdapter as PermissionUtils
import android.app.Activity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class PermissionExitHelper {
    fun finishAndGuideIfNeeded(activity: Activity) {
        if (!PermissionUtils.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), activity)) {
            PermissionUtils.gotoBootJumpSettingActivity(activity)
        }
        activity.finish()
    }

    fun finishAndGuide(activity: Activity) {
        PermissionUtils.gotoBootJumpSettingActivity(activity)
        activity.finish()
    }
}
