/*
 * Data holder describing a source by ability id, brand, language, logo URL and name, all nullable.
 */
package com.huawei.common.bean.petal

data class DataSource(
    val abilityId: String?,
    val cpBrand: String?,
    val language: String?,
    val logoUrl: String?,
    val name: String?
)
