/*
 * Reads the system font scale by copying the activity manager's global configuration into a fresh
 * Configuration.
 */
package com.huawei.base.util

import android.content.res.Configuration
import android.os.RemoteException
import com.huawei.android.app.ActivityManagerEx
import com.huawei.base.log.Logger

object FontScaleUtil2 {
    @JvmStatic
    fun getFontScale(): Float {
        val config: Configuration = Configuration()
        // -1 stays as the result when the lookup throws RemoteException, so callers can tell
        // failure from a real scale.
        var fontScale: Float = -1f
        try {
            val iActivityManager = ActivityManagerEx.getConfiguration()
            config.updateFrom(iActivityManager)
            fontScale = config.fontScale
            Logger.logInfo("TextUtil", "fontScale is $fontScale")
        } catch (e: RemoteException) {
            Logger.logError("TextUtil", "remoteException ${e.message}")
        }
        return fontScale
    }
}
