package com.huawei.scanner.common2

import android.content.Context
import com.huawei.base.util.isAppPackage

/**
 * AppTypeUtil
 * App Type: hivison/hitouch
 * 1. application package is hivision or hitouch.
 * 2. otherwise, unknown.
 */
object AppTypeUtil {
    // app packages used to identify the app type
    private const val AUTO_SCANNER_APP_PACKAGE: String = "com.huawei.scanner"
    private const val HITOUCH_APP_PACKAGE: String = "com.huawei.hitouch"

    private const val APP_TYPE_HIVISION = "hivision"
    private const val APP_TYPE_HITOUCH = "hitouch"
    private const val APP_TYPE_UNKNOWN = "unknown"

    /**
     * get app type
     *
     * @com.huawei.scanner: auto scanner
     * @com.huawei.hitouch: hitouch
     * @return String
     */
    @JvmStatic
    fun getAppType(context: Context?): String {
        return when {
            // A null context is treated as unknown rather than an error.
            context == null -> APP_TYPE_UNKNOWN
            // Checked against the context's package, so only the HiVision and HiTouch hosts get a
            // named type.
            context.isAppPackage(AUTO_SCANNER_APP_PACKAGE) -> APP_TYPE_HIVISION
            context.isAppPackage(HITOUCH_APP_PACKAGE) -> APP_TYPE_HITOUCH
            else -> APP_TYPE_UNKNOWN
        }
    }
}
