/*
 * Data holder for card ids, template integrity sign, minimum platform version and URL, all
 * nullable.
 */
package com.huawei.common.bean.petal

data class Card(
    val cardId: String?,
    val cardTemplateIntegritySign: String?,
    val minPlatformVer: Int?,
    val templateId: String?,
    val url: String?
)
