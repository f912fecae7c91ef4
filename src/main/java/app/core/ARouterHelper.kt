/*
 * Wraps ARouter so that field injection logs a failure instead of throwing. ARouter's log and
 * debug modes are turned on only when debug logging is enabled.
 */
package app.core

import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger

object ARouterHelper {
    @JvmStatic
    fun inject(params: Any) {
        try {
            ARouter.getInstance().inject(params)
        } catch (ex: Exception) {
            Logger.logError("ARouterHelper", ex.message)
        }
    }

    @JvmStatic
    fun enableDebugLog() {
        if (Logger.isDebugEnabled()) {
            Logger.logInfo("ARouterHelper", "ARouter open Debug Log")
            ARouter.openLog()
            ARouter.openDebug()
        }
    }
}
