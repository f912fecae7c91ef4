/*
 * Exposes a read-only folding-screen flag whose backing field starts false.
 */
package com.huawei.scanner.navigation.bar

object FoldingScreenFlag {
    private var enabled = false

    /**
     * 是否为折叠屏设备
     *
     * @return true：折叠屏； false：非折叠屏。
     */
    val isEnabled: Boolean get() = enabled
}
