package com.huawei.scanner.commonutil

object DoubleUtil {
    /**
     * 判断两个double类型是否接近
     * @param m Double
     * @param n Double
     * @return 两数之差的绝对值小于1e-6时返回true
     */
    @JvmStatic
    fun isNearlyEqual(m: Double, n: Double): Boolean {
        // The tolerance is absolute, not relative: 0.0 and 1e-7 count as equal, while 1e10 and
        // 1e10+1e-5 do not. NaN never equals anything.
        return Math.abs(m - n) < 1e-6
    }
}
