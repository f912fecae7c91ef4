/*
 * Activity extensions that forward to MaskCoverableActivity or KoinActivity only when the activity
 * implements them; otherwise the three mask queries return false and getKoinScope returns null.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import org.koin.core.scope.Scope

/**
 * 是否可以移动整个蒙层蒙版
 */
fun Activity.canWholeMaskMove(): Boolean {
    return (this as? MaskCoverableActivity)?.canWholeMaskMove() ?: false
}

/**
 * 被蒙层蒙版的Activity是否需要添加暗色图层
 */
fun Activity.isMaskNeedAddDarkLayer(): Boolean {
    return (this as? MaskCoverableActivity)?.isMaskNeedAddDarkLayer() ?: false
}

/**
 *  被蒙层蒙版的Activity是否需要预制背景图片
 */
fun Activity.isMaskNeedPresetBackgroundBitmap(): Boolean {
    return (this as? MaskCoverableActivity)?.isMaskNeedPresetBackgroundBitmap() ?: false
}

/**
 * 获取activity的koinScope
 */
fun Activity.getKoinScope(): Scope? {
    return (this as? KoinActivity)?.koinScope
}
