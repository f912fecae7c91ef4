/*
 * Video card fields as parsed from cloud JSON, all as nullable strings. VideoCardDataConverter
 * maps them into VideoNativeCardData, turning hasDetail and hasUrl into booleans and nulls into
 * defaults.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video

data class VideoCardCloudData(
    val id: String?,
    val videosource: String?,
    val videoType: String?,
    val videoName: String?,
    val hasDetail: String?,
    val types: String?,
    val districts: String?,
    val releaseDate: String?,
    val generalMark: String?,
    val length: String?, //长度
    val logo: String?,
    val hasUrl: String?,
    val videoUrl: String?,
    val shareUrl: String?,
    val doubanUrl: String?,
    val episodeTotal: String?,  //总集数
    val source: String?,
    val pkgName: String?,
    val deeplink: String?,
    var detailUrls: List<DetailUrl>?
)
