/*
 * Nullable mirror of one album record parsed from cloud JSON; every field is a String, even isHag
 * and hasDetail, which the converter turns into booleans.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

data class AlbumCardCloudData(
    val id: String?,
    val sourceId: String?,
    val albumName: String?,
    val singerNames: String?,
    val img: String?,
    val shareUrl: String?,
    val packageName: String?,
    val isHag: String?,
    val publishTime: String?,
    val language: String?,
    val score: String?,
    val style: String?,
    val hasDetail: String?,
    val source: String?
)
