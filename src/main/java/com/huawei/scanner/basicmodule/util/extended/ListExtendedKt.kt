package com.huawei.scanner.basicmodule.util.extended

/**
 * get null 异常扩展
 *
 */
fun <E> List<E>.getOrNull(index: Int): E? {
    return getOrNullSafe(index)
}

/**
 * 获取安全异常
 *
 * @param index 数据角标
 *
 *
 * @return 返回当前索引值的数据
 */
private fun <E> List<E>.getOrNullSafe(index: Int): E? {
    // Out-of-range indices, negatives included, give null instead of throwing. An empty list
    // always gives null.
    return if (index in 0..this.size - 1) {
        this[index]
    } else {
        null
    }
}
