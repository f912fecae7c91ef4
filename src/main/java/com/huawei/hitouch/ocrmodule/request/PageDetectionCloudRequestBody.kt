/*
 * Holds the JSON body for a cloud page-detection request, with each field written under the key in
 * its SerializedName annotation (Gson). Default arguments run again on every construction, so each
 * instance takes the app, device, locale, network and time values from OsInfoUtil and DeviceIdUtil
 * at the moment it is built. Category, callingUid and intention default to fixed strings. Photo,
 * photoWidth, photoHeight, ocrLanguage, isConductClothing, screenScale and isVerticalLayout are
 * the only var properties, so they can be set after construction. The image size travels as
 * strings that are empty by default. The traceId default calls DeviceIdUtil.getDeviceId() on its
 * own, separately from the deviceId default.
 */
package com.huawei.hitouch.ocrmodule.request

import com.google.gson.annotations.SerializedName
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil

/**
 * Request body sent when HiTouch runs image page detection on cloud.
 */
internal data class PageDetectionCloudRequestBody(
    @SerializedName(value = "appVer")
    val appVer: String = OsInfoUtil.getAppVersionName(),
    @SerializedName("category")
    val category: String = "pageParse",
    @SerializedName("callingUid")
    val callingUid: String = "hitouch",
    @SerializedName("countryCode")
    val countryCode: String = OsInfoUtil.getCountryCode(),
    @SerializedName("currency")
    val currency: String = OsInfoUtil.getCurrencyCode(),
    @SerializedName("deviceId")
    val deviceId: String = DeviceIdUtil.getDeviceId(),
    @SerializedName("deviceName")
    val deviceName: String = OsInfoUtil.getDeviceName(),
    @SerializedName("emuiVer")
    val emuiVer: String = OsInfoUtil.getEmuiVersion(),
    @SerializedName("ext")
    val ext: String = "",
    @SerializedName(value = "photo")
    var photo: String = "",
    @SerializedName(value = "photoWidth")
    var photoWidth: String = "",
    @SerializedName(value = "photoHeight")
    var photoHeight: String = "",
    @SerializedName("language")
    val language: String = OsInfoUtil.getLanguage(),
    @SerializedName("ocrLanguage")
    var ocrLanguage: String = "",
    @SerializedName("net")
    val net: String = OsInfoUtil.getNet(),
    @SerializedName("osType")
    val osType: String = OsInfoUtil.getOsType(),
    @SerializedName("osVer")
    val osVer: String = OsInfoUtil.getOsVersion(),
    @SerializedName("romVer")
    val romVer: String = OsInfoUtil.getRomVersion(),
    @SerializedName("time")
    val time: String = OsInfoUtil.getTime(),
    @SerializedName("timeZone")
    val timeZone: String = OsInfoUtil.getTimeZone(),
    @SerializedName("traceId")
    val traceId: String = OsInfoUtil.buildTraceId(DeviceIdUtil.getDeviceId()),
    @SerializedName(value = "isConductClothing")
    var isConductClothing: Boolean = false,
    @SerializedName(value = "screenScale")
    var screenScale: Float = 1f,
    @SerializedName(value = "isVerticalLayout")
    var isVerticalLayout: Boolean = true,
    @SerializedName("intentionType")
    val intentionType: Int = INTENTION_TYPE_SUPPORT_HUMAN_FACE_ONLY,
    @SerializedName("intention")
    val intention: String = "ocrWithAllInfo"
) {
    // Private constants for the constructor defaults.
    companion object {
        /**
         * Default for intentionType, sent as the integer 2 unless a caller passes another value.
         */
        private const val INTENTION_TYPE_SUPPORT_HUMAN_FACE_ONLY = 2
    }
}
