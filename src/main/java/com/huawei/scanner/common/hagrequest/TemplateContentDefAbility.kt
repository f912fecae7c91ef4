/*
 * Holds two nullable strings, abilityId and productName, which default to empty.
 */
package com.huawei.scanner.common.hagrequest

data class TemplateContentDefAbility (
    var abilityId: String? = "",
    var productName: String? = "",
)
