package com.huawei.hivisionsupport.setting

/**
 * Viewpager dot position record
 */
object ViewPagerDotPosUtil {
    /**
     * A process-wide position starting at 0. JvmStatic gives Java a static getter and setter.
     */
    @JvmStatic
    var initDotPos = 0
}
