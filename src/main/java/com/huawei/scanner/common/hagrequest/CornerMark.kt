package com.huawei.scanner.common.hagrequest

/**
 * 角标信息，包含角标的id和图片信息
 *
 * @property cornerMarkId 角标的id
 * @property image 角标对应的图片信息
 */
data class CornerMark(
    /** 角标id */
    var cornerMarkId: String? = "",

    /** 角标图片信息 */
    var image: Image? = null
)
