package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.hitouchcommon.common.util.TopActivityUtils
import com.huawei.scanner.basicmodule.util.app.AppContext
import org.koin.core.scope.Scope

/**
 * Returns null for any activity that is not a KoinActivity.
 */
fun Activity.getKoinScope(): Scope? {
    // After the smart cast this calls the KoinActivity member, which takes precedence over this
    // extension, so it does not recurse.
    return if (this is KoinActivity) this.getKoinScope() else null
}

fun Activity.canWholeMaskMove() = if (this is MaskCoverableActivity) canWholeMaskMove() else false

fun Activity.isMaskNeedAddDarkLayer() = if (this is MaskCoverableActivity) isMaskNeedAddDarkLayer() else false

fun Activity.isMaskNeedPresetBackgroundBitmap() = if (this is MaskCoverableActivity) isMaskNeedPresetBackgroundBitmap() else false

fun Activity.isCurrentActivityAtTheTop(): Boolean {
    // Defaults to true, so the activity counts as on top when no top-task info is available.
    var result = true
    TopActivityUtils.getTopTaskInfo(AppContext.getContext()).ifPresent { taskInfo ->
        result = taskInfo.topActivity?.className == this.componentName.className
    }
    return result
}
