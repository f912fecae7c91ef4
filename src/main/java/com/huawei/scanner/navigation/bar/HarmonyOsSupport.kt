/*
 * Reports HarmonyOS as enabled only when the EMUI upper-version check for 27 passes or the OS
 * brand is "harmony", and the system property hw_sc.build.os.enable is also true.
 */
package com.huawei.scanner.navigation.bar

import com.huawei.android.os.SystemPropertiesEx
import com.huawei.base.util.EmuiVersionChecker
import com.huawei.scanner.commonutil.OsInfoUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object HarmonyOsSupport : KoinComponent {
    private val service: EmuiVersionChecker by inject()

    fun isHarmonyOsEnabled(): Boolean {
        return (service.isUpperEmuiVersion(27) || OsInfoUtil.getOsBrand() == "harmony") &&
                SystemPropertiesEx.getBoolean("hw_sc.build.os.enable", false)
    }
}
