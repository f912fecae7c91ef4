/*
 * Declares one method through which an implementer reports an integer weight.
 */
package com.huawei.scanner.channel.listener

interface WeightedItem {
    fun getWeight(): Int
}
