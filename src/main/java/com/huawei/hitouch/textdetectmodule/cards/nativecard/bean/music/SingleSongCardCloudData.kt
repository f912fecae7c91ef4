/*
 * Carries one song's fields as they come from the cloud; every field is a nullable string,
 * including the flag-like isHag and hasDetail.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

data class SingleSongCardCloudData(
        val id: String?,
        val gid: String?,
        val musicName: String?,
        val celebrityName: String?,
        val albumName: String?,
        val img: String?,
        val shareUrl: String?,
        val packageName: String?,
        val isHag: String?,
        val hasDetail: String?,
        val source: String?,
        val publishTime: String?,
        val style: String?,
        val language: String?
)
