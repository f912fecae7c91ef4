/*
 * One item entry inside an event, with every field optional and defaulting to null.
 */
package com.huawei.hitouch.casedeviceprojection.beans

data class EventInfo(
    var category: String? = null,
    var itemDes: String? = null,
    var item: String? = null,
    var itemOrder: Int? = null,
    var itemTitle: String? = null,
    var plate: String? = null,
    var plateOrder: Int? = null
)
