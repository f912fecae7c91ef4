package com.huawei.base.util

import com.huawei.android.os.BuildEx
import com.huawei.base.log.Logger

/**
 * 版本检测工具类
 */
internal class EmuiVersionChecker {
    /**
     * 判断当前 EMUI 版本是否 emui9
     *
     * @return 当前 EMUI 是 emui9 返回 true，否则返回 false
     */
    val isEmui9: Boolean
        get() {
            val currentEmuiVersion = BuildEx.VERSION.EMUI_SDK_INT
            // Inclusive range: levels 17, 18, 19 and 20 all count as EMUI 9; 16 and 21 do not.
            val isEmui9 = currentEmuiVersion in 17..20
            Logger.logInfo("EmuiVersionChecker",
                "isEmui9: $isEmui9, currentEmuiVersion is $currentEmuiVersion")
            return isEmui9
        }

    /**
     * 判断当前 EMUI 版本是否不低于入参version。
     *
     * @param version 要比较的 EMUI SDK 版本
     * @return 当前 EMUI 版本不低于 version 返回 true，否则返回 false
     */
    fun isUpperEmuiVersion(version: Int): Boolean {
        val currentEmuiVersion = getEmuiSdkVersion()
        // Inclusive: an equal version counts, so passing the current level returns true.
        val isUpperEmui = currentEmuiVersion >= version
        Logger.logInfo("EmuiVersionChecker",
            "isUpperEmui11: $isUpperEmui, currentEmuiVersion is $currentEmuiVersion")
        return isUpperEmui
    }
}
