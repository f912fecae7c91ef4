package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book

/**
 * 图书卡片的云侧数据
 */
data class BookCardCloudData(
    val id: String?,
    val author: String?,
    val bookName: String?,
    val img: String?,
    val press: String?,
    val link: String?,
    val brief: String?,
    val source: String?
)
