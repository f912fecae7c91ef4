/*
 * One switch row, matched to its preference by key, possibly blocked.
 */
package com.huawei.support

public interface SwitchItem {
    fun init(): Unit
    fun updateSwitchStatus(): Unit
    val isNeedBlock: Boolean
    val key: String
}
