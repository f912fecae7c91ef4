/*
 * Gates device features by model: schedule creation is supported only on a fixed list of device
 * model strings.
 */
package com.huawei.hitouch.hitouchcommon.util

import com.huawei.scanner.commonutil.OsInfoUtil

object FeatureConfigureUtil {

    private val deviceNameWhiteList = listOf(
            "MNA-AL00",
            "LNA-AL00",
            "FCO-AL00",
            "PMZ-AL00"
    )

    fun isSupportScheduleCreationFeature(): Boolean {
        val currentPhoneModel = OsInfoUtil.getDeviceModel()
        // `in` on a List tests exact equality, so any suffix or difference in letter case counts
        // as unsupported.
        return currentPhoneModel in deviceNameWhiteList
    }

    @JvmStatic
    fun isSupportFlightSpecialChipFeature(): Boolean {
        return false
    }
}
