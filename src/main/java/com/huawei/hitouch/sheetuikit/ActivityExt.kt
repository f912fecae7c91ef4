/*
 * Reports whether this activity's class is the top activity of the current top task.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.hitouchcommon.common.util.TopActivityUtils
import com.huawei.scanner.basicmodule.util.app.AppContext

fun Activity.isCurrentActivityAtTheTop(): Boolean {
    // Stays true when no top task info is present.
    var result = true
    TopActivityUtils.getTopTaskInfo(AppContext.getContext()).ifPresent { taskInfo ->
        result = taskInfo.topActivity?.className == this.componentName.className
    }
    return result
}
