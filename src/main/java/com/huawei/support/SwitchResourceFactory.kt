/*
 * Supplies the preference resource ID for a switch settings page.
 */
package com.huawei.support

public interface SwitchResourceFactory {
    fun create(): Int
}
