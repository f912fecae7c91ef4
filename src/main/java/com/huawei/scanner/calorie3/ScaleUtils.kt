/*
 * Top-level integer scaling helpers, exposed to Java under the class name ScaleUtils; each one
 * rounds its scaled result to the nearest Int.
 */
@file:JvmName("ScaleUtils")

package com.huawei.scanner.calorie3

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlin.math.roundToInt

/**
 * 将数值放大 1.25 倍
 */
public fun scaleUp125(value: Int): Int {
    return (value * 1.25).roundToInt()
}

/**
 * 以屏幕尺寸的四分之一为基准，将超出部分放大 1.33 倍
 */
public fun scaleUp133(value: Int): Int {
    // baseY uses integer division, so a display height of 2400 gives 600, and a value of 900
    // becomes 600 + 300 × 1.33 = 999.
    return (ScreenUtil.getDisplayHeight(BaseAppUtil.getAppContext()) / 4).let { baseY ->
        (baseY + (value - baseY) * 1.33).roundToInt()
    }
}
