package com.huawei.scanner.doccommon.filter

import com.google.gson.annotations.SerializedName

/**
 * 图像处理接口请求报文
 * @param requestId 请求ID
 * @param callingUid 调用方ID
 * @param deviceId 设备标识
 * @param osType 操作系统类型
 * @param osVer 操作系统版本
 * @param deviceName 设备名称
 * @param emuiVer EMUI版本
 * @param romVer ROM版本
 * @param appVer 应用版本
 * @param timeZone 时区
 * @param time 请求时间
 * @param language 语言类型
 * @param image 原图
 */
data class PicFilterRequestBean(
    @SerializedName("requestId")
    val requestId: String?,
    @SerializedName("callingUid")
    val callingUid: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("osType")
    val osType: String?,
    @SerializedName("osVer")
    val osVer: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("emuiVer")
    val emuiVer: String?,
    @SerializedName("romVer")
    val romVer: String?,
    @SerializedName("appVer")
    val appVer: String?,
    @SerializedName("timeZone")
    val timeZone: String?,
    @SerializedName("time")
    val time: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("image")
    val image: String?
)
