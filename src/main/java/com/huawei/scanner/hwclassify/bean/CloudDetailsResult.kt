/*
 * Carries one cloud detail result in which every field is nullable, so readers must handle missing
 * values, including a nullable content array whose entries each hold one nullable combBody.
 */
package com.huawei.scanner.hwclassify.bean

data class CloudDetailsResult(
    val id: String?,
    val name: String?,
    val brief: String?,
    val image: String?,
    val webUrl: String?,
    val deepLinkUrl: String?,
    val quickAppUrl: String?,
    val similarity: String?,
    val box: String?,
    val profession: String?,
    val calorie: String?,
    val weight: String?,
    val totalCalorie: String?,
    val content: Array<AutoMobileContent>?,
    val alias: String?,
    val genus: String?,
    val family: String?
) {
    data class AutoMobileContent(val combBody: String?)
}
