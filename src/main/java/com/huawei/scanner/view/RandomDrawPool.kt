/*
 * Draws random items without repeats: each draw removes the chosen item, and putBack appends one.
 */
package com.huawei.scanner.view

import com.huawei.scanner.commonutil.SecureRandomUtil

/**
 * 无重复随机抽样
 *
 */
open class RandomDrawPool<T>(objects: List<T>) {

    private var items: List<T> = objects

    fun drawRandom(): T {
        return items[SecureRandomUtil.randomInt(items.size)]
            .also { items -= it }
    }

    fun putBack(item: T) {
        items += item
    }
}
