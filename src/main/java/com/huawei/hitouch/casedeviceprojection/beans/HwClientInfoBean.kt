package com.huawei.hitouch.casedeviceprojection.beans

/**
 * Client info sent as JSON with the device projection cloud requests; only one of udid and
 * deviceSn is set. The personalize switch is 1 for on and 0 for off.
 */
data class HwClientInfoBean(
    var huid: String? = null,
    var uuid: String? = null,
    var at: String? = null,
    var disVersion: String? = null,
    var deviceSn: String? = null,
    var udid: String? = null,
    var intent: String? = null,
    var deviceName: String? = null,
    var skillDispatchPersonalizeSwitchStatus: Int = 0
)
