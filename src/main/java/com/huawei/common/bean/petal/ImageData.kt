/*
 * Groups one image record's URLs, text, sizes, scores and tags as nullable values.
 */
package com.huawei.common.bean.petal

/**
 * visualTags holds untyped Any elements, so readers must cast them.
 */
data class ImageData(
    val entity: String?,
    val height: Double?,
    val id: String?,
    val imageUrl: String?,
    val oriImageUrl: String?,
    val pageClassify: Double?,
    val site: String?,
    val tag: Tag?,
    val title: String?,
    val url: String?,
    val visualTags: List<Any>?,
    val width: Double?,
    val image: String?,
    val desc:String?,
    val scene:String?,
    val entity_score:Double?
)
