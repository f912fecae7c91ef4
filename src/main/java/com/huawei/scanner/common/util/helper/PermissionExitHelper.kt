package com.huawei.scanner.common.util.helper

import android.app.Activity
import com.huawei.scanner.navigation.bar.NotchSupportUtil

/**
 * Lets a full-screen page draw into the display cutout.
 */
object PermissionExitHelper {
    @JvmStatic
    fun attach(activity: Activity) {
        NotchSupportUtil.enableDisplayCutout(activity)
    }
}
