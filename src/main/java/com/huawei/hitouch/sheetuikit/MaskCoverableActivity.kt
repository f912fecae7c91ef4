package com.huawei.hitouch.sheetuikit

/**
 * 蒙层蒙版上的Activity
 *
 */
interface MaskCoverableActivity {

    /**
     * 是否需要添加暗色图层
     */
    fun isMaskNeedAddDarkLayer(): Boolean

    /**
     * 是否需要预制背景图片
     */
    fun isMaskNeedPresetBackgroundBitmap(): Boolean

    /**
     * 是否可以移动整个蒙层蒙版
     */
    fun canWholeMaskMove(): Boolean
}
