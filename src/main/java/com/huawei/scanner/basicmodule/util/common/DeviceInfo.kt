package com.huawei.scanner.basicmodule.util.common

import android.app.ActivityManager
import android.content.Context
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil

/**
 * Facts about this device and the app running on it.
 */
object DeviceInfo {
    private const val HIVISION_PACKAGE = "com.huawei.scanner"

    /**
     * The udid, or the SN when there is none.
     */
    @JvmStatic
    fun getDeviceId(): String = DeviceIdUtil.getDeviceId()

    @JvmStatic
    fun getFallbackDeviceId(): String = OsInfoUtil.getSn()

    @JvmStatic
    fun getHmosVersion(): String = OsInfoUtil.getHmOsVersion()

    @JvmStatic
    fun getOsBrand(): String = OsInfoUtil.getOsBrand()

    /**
     * Whether the running app is HiVision rather than a host of the HiTouch libraries.
     */
    @JvmStatic
    fun isHiVision(): Boolean = AppContext.getContext().packageName == HIVISION_PACKAGE

    @JvmStatic
    fun isLowPerformance(): Boolean {
        val activityManager = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return activityManager?.isLowRamDevice ?: false
    }
}
