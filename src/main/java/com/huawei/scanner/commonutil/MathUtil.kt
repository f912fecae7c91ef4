package com.huawei.scanner.commonutil

/**
 * 计算在[low, high]范围内的数字，所有的参数都是float类型
 * 不会抛出任何异常
 *
 * @param num 待计算的数字
 * @param low 下限
 * @param high 上限
 * @return float
 */
fun clamp(num: Float, low: Float, high: Float): Float {
    // Reversed bounds return num unchanged instead of throwing, e.g. clamp(5f, 3f, 1f) gives 5f. A
    // NaN num also comes back unchanged.
    if (low > high) {
        return num
    }
    if (num > high) {
        return high
    }
    return if (num < low) {
        low
    } else {
        num
    }
}
