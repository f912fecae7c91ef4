package com.huawei.scanner.paperrestore.network

import com.google.gson.annotations.SerializedName

/**
 * 文档恢复 请求Bean
 *
 */
data class AiPaperRequestBean(
    @field:SerializedName("requestId")
    val requestId: String?,
    @field:SerializedName("callingUid")
    val callingUid: String?, // Hivision
    @field:SerializedName("deviceId")
    val deviceId: String?,
    @field:SerializedName("osType")
    val osType: String?,
    @field:SerializedName("osVer")
    val osVer: String?,
    @field:SerializedName("deviceName")
    val deviceName: String?,
    @field:SerializedName("emuiVer")
    val emuiVer: String?,
    @field:SerializedName("romVer")
    val romVer: String?,
    @field:SerializedName("appVer")
    val appVer: String?,
    @field:SerializedName("timeZone")
    val timeZone: String?,
    @field:SerializedName("time")
    val time: String?,
    @field:SerializedName("language")
    val language: String?,
    @field:SerializedName("image")
    val image: String?,
)
