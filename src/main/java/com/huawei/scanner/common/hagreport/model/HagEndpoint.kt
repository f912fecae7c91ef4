/*
 * Gson model for the "endpoint" object that both report beans carry. It holds a device id, a
 * device type and the system language. create reads all three from OsInfoUtil and ScreenUtil each
 * time it is called.
 */
package com.huawei.scanner.common.hagreport.model

import com.google.gson.annotations.SerializedName
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 上报端点信息实体类
 */
internal data class HagEndpoint(
    @SerializedName("device")
    private val device: Device,
    @SerializedName("locale")
    private val locale: String,
) {

    companion object {

        fun create(): HagEndpoint {
            val deviceId = OsInfoUtil.getDeviceUuid()
            // Tablets report 2 and every other device reports 0.
            val deviceType = when {
                ScreenUtil.isTablet() -> 2
                else -> 0
            }
            val device = Device(deviceId, deviceType)
            val locale = OsInfoUtil.getLanguage()

            return HagEndpoint(device, locale)
        }
    }

    /**
     * This is serialized as the nested "device" object inside the endpoint.
     */
    data class Device(
        @SerializedName("deviceId")
        private val deviceId: String,
        @SerializedName("deviceType")
        private val deviceType: Int,
    )

}
