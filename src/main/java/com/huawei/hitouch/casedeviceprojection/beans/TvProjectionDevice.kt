package com.huawei.hitouch.casedeviceprojection.beans

/**
 * One TV device of the account, as the cloud lists it; extend carries its DIS version code.
 */
data class TvProjectionDevice(
    var distanceType: String? = null,
    var udid: String? = null,
    var devId: String? = null,
    var deviceName: String? = null,
    var extend: ExtendBean? = null
) {
    /**
     * The device's DIS version code.
     */
    data class ExtendBean(var disVerCode: String? = null)
}
