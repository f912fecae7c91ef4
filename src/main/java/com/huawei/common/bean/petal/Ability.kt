/*
 * Data holder for an ability's id, language, logo URL and name, all nullable.
 */
package com.huawei.common.bean.petal

data class Ability(
    val abilityId: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
