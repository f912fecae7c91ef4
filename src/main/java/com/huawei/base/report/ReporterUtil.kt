package com.huawei.base.report

import android.content.Context
import com.huawei.android.os.BuildEx
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage

/**
 * Picks per-host-package reporting constants and checks the EMUI SDK level. Both getters
 * re-evaluate the package on every call and overwrite the stored field, so the field keeps only
 * the latest result. The scanner package and any unknown package get the same values; only the
 * hitouch package differs.
 */
object ReporterUtil {
    private var baseEventId: Int = 991620000
    private var priority = 991620000

    @JvmStatic
    fun getBaseEventId(context: Context): Int {
        Logger.logDebug("UeReporterUtil", "getBaseEventId")
        baseEventId = if (isAppPackage(context, "com.huawei.scanner")) {
            Logger.logDebug("UeReporterUtil", "getBaseEventId hivision")
            991620000
        } else if (isAppPackage(context, "com.huawei.hitouch")) {
            Logger.logDebug("UeReporterUtil", "getBaseEventId hitouch")
            991610000
        } else {
            Logger.logDebug("UeReporterUtil", "getBaseEventId other")
            991620000
        }
        Logger.logDebug("UeReporterUtil", "getBaseEventId")
        return baseEventId
    }

    @JvmStatic
    fun getPriority(context: Context): Int {
        Logger.logDebug("UeReporterUtil", "getPriority")
        priority = if (isAppPackage(context, "com.huawei.scanner")) {
            Logger.logDebug("UeReporterUtil", "getPriority hivision")
            15
        } else if (isAppPackage(context, "com.huawei.hitouch")) {
            Logger.logDebug("UeReporterUtil", "getPriority hitouch")
            20
        } else {
            Logger.logDebug("UeReporterUtil", "getPriority other")
            15
        }
        return priority
    }

    @JvmStatic
    fun isEmuiBelow25(): Boolean {
        return BuildEx.VERSION.EMUI_SDK_INT < 25
    }

    @JvmStatic
    fun isEmuiAtLeast25(): Boolean {
        return BuildEx.VERSION.EMUI_SDK_INT >= 25
    }
}
