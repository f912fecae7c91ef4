/*
 * Provides two connectivity checks. ignoreNetworkChange reports whether a given change time lies
 * within one hour of now. isNetworkAvailable reports whether the active network is connected. It
 * returns false for a null context or when there is no active network.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.huawei.base.log.Logger
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * NetworkUtil
 *
 */
public object NetworkUtil {
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    private const val NETWORK_INTERVAL_TIME: Int = 60 * 60 * 1000
    private val TAG: String = "NetworkUtil"

    /**
     * ignoreNetworkChange
     *
     * @param lastConnectChangeTime Long
     * @return Boolean
     */
    @JvmStatic
    public fun ignoreNetworkChange(lastConnectChangeTime: Long): Boolean {
        val currentTime: Long = System.currentTimeMillis()
        // Both times are formatted with the default-locale date-time format, for the log only.
        Logger.logDebug(TAG, "ignoreNetworkChange(): currentTime is " + SimpleDateFormat.getDateTimeInstance().format(Date(currentTime)) + ", lastConnectChangeTime is " + SimpleDateFormat.getDateTimeInstance().format(Date(lastConnectChangeTime)))
        // abs makes a timestamp up to one hour in the future count as well. A change 30 minutes
        // ago gives 1,800,000 < 3,600,000, so the result is true. A change 2 hours ago gives
        // 7,200,000, so the result is false.
        val isIgnore: Boolean = abs((currentTime - lastConnectChangeTime)) < NETWORK_INTERVAL_TIME
        Logger.logDebug(TAG, "isIgnore:".plus(isIgnore))
        return isIgnore
    }

    /**
     * isNetworkAvailable
     *
     * @param context Context?
     * @return Boolean
     */
    @JvmStatic
    public fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            Logger.logWarn(TAG, "context is null, ignore.")
            return false
        }

        // activeNetworkInfo is null when no network is active.
        val networkStatus: NetworkInfo? = (context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE)
     as ConnectivityManager).activeNetworkInfo
        // Comparing with == true treats a null NetworkInfo the same as a disconnected one.
        if (networkStatus?.isConnected == true) {
            return true
        }
        Logger.logWarn(TAG, "network is unavailable, ignore.")
        return false
    }
}
