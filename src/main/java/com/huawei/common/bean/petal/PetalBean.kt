/*
 * Combines a Card, a TemplateContent and a templateType string, each possibly null.
 */
package com.huawei.common.bean.petal

data class PetalBean(
    val card: Card?,
    val templateContent: TemplateContent?,
    val templateType: String?
)
