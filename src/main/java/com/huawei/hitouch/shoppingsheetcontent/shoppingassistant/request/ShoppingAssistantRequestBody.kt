/*
 * Builds the JSON body of a shopping-assistant request, filling device, OS, locale and network
 * fields from utility calls, with Gson mapping each property to the key in its annotation.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request

import com.google.gson.annotations.SerializedName
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil

/**
 * Every default is evaluated when an instance is constructed, so time and traceId reflect that
 * moment, and traceId is built from DeviceIdUtil.getDeviceId(), the same source as deviceId. Only
 * photo, isFirstRequest and pagination are var, so a caller can change the image, first-request
 * flag and page size on an existing body, while copy() keeps current values instead of re-running
 * the defaults.
 */
data class ShoppingAssistantRequestBody(
        @SerializedName("deviceId") val deviceId: String = DeviceIdUtil.getDeviceId(),
        @SerializedName("deviceUdid") val deviceUdid: String = OsInfoUtil.getUdid(),
        @SerializedName("deviceUuid") val deviceUuid: String = OsInfoUtil.getDeviceUuid(),
        @SerializedName("osType") val osType: String = OsInfoUtil.getOsType(),
        @SerializedName("osVer") val osVer: String = OsInfoUtil.getOsVersion(),
        @SerializedName("deviceName") val deviceName: String = OsInfoUtil.getDeviceName(),
        @SerializedName("emuiVer") val emuiVer: String = OsInfoUtil.getEmuiVersion(),
        @SerializedName("romVersion") val romVersion: String = OsInfoUtil.getRomVersion(),
        @SerializedName("appVer") val appVer: String = OsInfoUtil.getAppVersionName(),
        @SerializedName("timeZone") val timeZone: String = OsInfoUtil.getTimeZone(),
        @SerializedName("time") val time: String = OsInfoUtil.getTime(),
        @SerializedName("traceId") val traceId: String = OsInfoUtil.buildTraceId(DeviceIdUtil.getDeviceId()),
        @SerializedName("language") val language: String = OsInfoUtil.getLanguage(),
        @SerializedName("net") val net: String = OsInfoUtil.getNet(),
        @SerializedName("currency") val currency: String = OsInfoUtil.getCurrencyCode(),
        @SerializedName("countryCode") val countryCode: String = OsInfoUtil.getCountryCode(),

        @SerializedName("ext") val ext: String = "",
        @SerializedName("category") val category: String = "shopAssistant",
        @SerializedName("photo") var photo: String = "",
        @SerializedName("isFirstRequest") var isFirstRequest: Boolean = true,
        @SerializedName("pagination") var pagination: String = "20"

)
