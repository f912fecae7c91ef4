package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.KeyWordNluConstants
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil

/**
 * NLU-KEYWORDS-cloud-request-bean
 *
 * @property body【in】text
 * @property deviceUuid【in】DeviceUuid
 * @property deviceId【in】DeviceID
 * @property deviceName【in】DeviceName
 * @property emuiVer【in】EMUIVer
 * @property category【in】category
 * @property language【in】language
 * @property net【in】network
 * @property osType【in】OSType
 * @property osVer【in】OSVer
 * @property romVer【in】ROMVer
 * @property time【in】Time
 * @property timeZone【in】timeZone
 * @property traceId【in】TraceID
 */
data class KeyWordNluRequestBean(
    @SerializedName("body")
    val body: String,
    @SerializedName("number")
    val number: Int = KeyWordNluConstants.CLOUD_RETURN_KEYWORD_AMOUNT,
    @SerializedName("deviceUuid")
    val deviceUuid: String = OsInfoUtil.getDeviceUuid(),
    @SerializedName("deviceId")
    val deviceId: String = DeviceIdUtil.getDeviceId(),
    @SerializedName("deviceName")
    val deviceName: String = OsInfoUtil.getDeviceName(),
    @SerializedName("emuiVer")
    val emuiVer: String = OsInfoUtil.getEmuiVersion(),
    @SerializedName("category")
    val category: String = "nluKeywords",
    @SerializedName("language")
    val language: String = OsInfoUtil.getLanguage(),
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
    val traceId: String = OsInfoUtil.buildTraceId(DeviceIdUtil.getDeviceId())
)
