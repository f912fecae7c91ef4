/*
 * Reads the secure setting "childmode_status" and reports child mode as on only when its value is
 * 1; when the setting does not exist, the error is logged and child mode counts as off.
 */
package com.huawei.scanner.navigation.bar

import android.content.Context
import android.provider.Settings
import com.huawei.base.log.Logger

object ChildModeUtil {
    /**
     * 判断是否处于儿童模式，处于儿童模式返回true，非儿童模式返回false
     */
    @JvmStatic
    fun isChildModeEnabled(context: Context): Boolean {
        var result = false
        try {
            val status = Settings.Secure.getInt(context.contentResolver, "childmode_status")
            result = status == 1
        } catch (e: Settings.SettingNotFoundException) {
            Logger.logError("ChildModeUtil", "Settings.SettingNotFoundException")
        }

        return result
    }
}
