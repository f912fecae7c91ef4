package com.huawei.hitouch.casedeviceprojection.beans

/**
 * Command asking DIS for the near devices of the listed device types.
 */
data class RequestNearDeviceListCommandDataBean(
    var destDeviceTypeList: List<DestDeviceTypeListBean>? = null
) {
    /**
     * One wanted device type.
     */
    data class DestDeviceTypeListBean(var devType: String? = null)
}
