package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.location.Address
import android.location.Location
import android.os.HandlerThread
import com.huawei.base.log.Logger

/**
 * 获取位置
 *
 */
public object LocationUtil {
    /**
     * recommended invalid location for latitude setting
     */
    public const val INVALID_LATITUDE: Double = 91.0

    /**
     * recommended invalid location for longitude setting
     */
    public const val INVALID_LONGITUDE: Double = 181.0
    private val TAG: String = "LocationUtil"

    /**
     * Runs once, on first use of the object. The thread is started and its looper awaited; only
     * this local variable refers to the thread.
     */
    init {
        Logger.logInfo(TAG, "init")
        val locationThread: HandlerThread = HandlerThread("Location Thread")
        locationThread.start()
        // waits until the thread's looper is prepared
        locationThread.looper
        locationThread.quitSafely()
    }

    /**
     * getCurrentGeocodeBean
     *
     * @param context Context
     * @return GeocodeBean
     */
    @JvmStatic
    public fun getCurrentGeocodeBean(context: Context?): LocationUtil.GeocodeBean? {
        Logger.logDebug(TAG, "get location")
        // Always returns null, so callers must handle a missing location.
        return null
    }

    /**
     * isOpenGps
     *
     * @return Boolean
     */
    @JvmStatic
    public fun isOpenGps(): Boolean {
        Logger.logInfo(TAG, "isOpenGps")
        // Always reports false, whatever the device state.
        return false
    }

    /**
     * requestLocation
     */
    public fun requestLocation() {
    }

    /**
     * resetGeocodeBean
     */
    public fun resetGeocodeBean() {
        Logger.logDebug(TAG, "set GeocodeBean null")
    }

    /**
     * GeocodeBean
     *
     * @property address address
     * @property city city
     * @property location location
     */
    public class GeocodeBean(
        public val address: Address?,
        public val city: String?,
        public val location: Location?
    )
}
