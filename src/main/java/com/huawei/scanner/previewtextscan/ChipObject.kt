/*
 * Reads the ro.hardware system property once, by reflection on android.os.SystemProperties, and
 * caches the result for every later call.
 */
package com.huawei.scanner.previewtextscan

import com.huawei.base.log.Logger

/**
 * 芯片类型获取工具
 */
object ChipObject {
    private const val TAG: String = "ChipObject"
    private var checked: Boolean = false
    private var chipType: String = ""

    /**
     * get chip type
     */
    fun getChipType(): String {
        if (checked) {
            return chipType
        }
        // The flag is set before the lookup, so a failed reflection call is never retried and
        // later calls return the empty string.
        checked = true
        val HARDWARE_PROPERTY: String = "ro.hardware"
        try {
            val sPropertyClass = Class.forName("android.os.SystemProperties")
            val getString = sPropertyClass.getMethod(
                    "get", String::class.java, String::class.java)
            chipType = getString.invoke(sPropertyClass,
                    HARDWARE_PROPERTY, "") as? String ?: ""
            return chipType
        } catch (exception: Exception) {
            Logger.logWarn(TAG, "get SystemProperties class failed!")
        }
        return chipType
    }
}
