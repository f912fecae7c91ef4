/*
 * Maps a preference key to its SwitchItem, or to null when none applies.
 */
package com.huawei.support

public interface SwitchItemFactory {
    fun create(key: String): SwitchItem?
}
