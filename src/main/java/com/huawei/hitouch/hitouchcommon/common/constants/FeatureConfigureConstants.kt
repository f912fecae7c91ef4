/*
 * Holds four device model strings, each a code followed by the suffix -AL00.
 */
package com.huawei.hitouch.hitouchcommon.common.constants

object FeatureConfigureConstants {
    const val DEVICE_NAME_MNA = "MNA-AL00"
    const val DEVICE_NAME_FCO = "FCO-AL00"
    const val DEVICE_NAME_PMZ = "PMZ-AL00"
    const val DEVICE_NAME_LNA = "LNA-AL00"

}
