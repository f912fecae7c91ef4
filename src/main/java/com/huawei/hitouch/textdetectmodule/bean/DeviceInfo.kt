package com.huawei.hitouch.textdetectmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Provide DeviceInfo
 */
data class DeviceInfo(
    @SerializedName("sysVersion")
    var sysVersion: String? = null,
    @SerializedName("romVersion")
    var romVersion: String? = null,
    @SerializedName("phoneType")
    var phoneType: String? = null,
    @SerializedName("prdVersion")
    var prdVersion: String? = null,
    @SerializedName("brand")
    var brand: String? = null,
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("manufacturer")
    var manufacturer: String? = null
)
