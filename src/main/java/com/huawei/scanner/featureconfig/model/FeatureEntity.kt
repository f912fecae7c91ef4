/*
 * Immutable record of one feature's availability rules. Its lists default to empty and time
 * defaults to -1, and the data class supplies structural equality and copy.
 */
package com.huawei.scanner.featureconfig.model

data class FeatureEntity(
    val name: String = "",
    val available: String = "",
    val blackLabelList: List<Int> = arrayListOf(),
    val availablePkgList: List<String> = arrayListOf(),
    val availableRuleList: List<String> = arrayListOf(),
    val availableDeviceNameList: List<String> = arrayListOf(),
    val availableRomVerList: List<String> = arrayListOf(),
    val time: Long = -1
)
