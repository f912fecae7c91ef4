/*
 * Groups a device id, an ability, data sources, extended info and items into one immutable value.
 */
package com.huawei.common.bean.petal

/**
 * All five fields are nullable, so callers must check each before use.
 */
data class TemplateContent(
    val deviceId: String?,
    val ability: Ability?,
    val dataSource: List<DataSource>?,
    val extendInfo: PetalExtendInfo?,
    val items: List<Item>?
)
