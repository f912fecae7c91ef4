/*
 * Two adjust modes, each carrying its own string value.
 */
package com.huawei.scanner.settings2

enum class AdjustMode(val value: String) {
    DEFAULT("default"),
    ADJUST("adjust")
}
