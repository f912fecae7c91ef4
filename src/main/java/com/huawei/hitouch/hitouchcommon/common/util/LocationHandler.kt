/*
 * Keeps a cached device location, refreshes it on this handler's looper, and turns it into an
 * address. A MESSAGE_REQUEST runs updateLocation, which starts a request only when none is pending
 * and the cached fix is missing or older than 20 minutes. Each request posts MESSAGE_REQUEST_DELAY
 * five seconds ahead and registers the listener. Whichever comes first ends the request: an early
 * fix cancels that message and unregisters, or the message itself unregisters. The location field
 * is shared across threads, and getLatestGeocodeBean reverse-geocodes it on one shared executor
 * thread with a 500 ms wait.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.huawei.base.log.Logger
import androidx.core.content.ContextCompat
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * A null context leaves isInit false, so updateLocation refuses to run and the permission-guarded
 * methods return early.
 */
class LocationHandler(private val context: Context?, looper: Looper) : Handler(looper) {

    /**
     * Holds the newest fix from the listener, the last-known cache or setLocation; null means none
     * yet. It is volatile so reads on other threads see the latest write.
     */
    @Volatile private var location: Location? = null
    private var isInit = false
    private var locationManager: LocationManager? = null

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(loc: Location) {
            Logger.d(TAG, "get Real-time location successful ,time is ${System.currentTimeMillis()}")
            Logger.d(TAG, "onLocationChanged location longitude:${loc.longitude} latitude:${loc.latitude}")
            location = loc
            // A fix arrived before the timeout message fired: cancel the timeout and stop listening.
            synchronized(looper.queue) {
                // If the timeout message is already gone, handleMessage has already unregistered
                // the listener, so nothing is removed here.
                if (hasMessages(MESSAGE_REQUEST_DELAY)) {
                    removeMessages(MESSAGE_REQUEST_DELAY)
                    removeUpdates()
                }
            }
        }

        @SuppressLint("hongmeng:warning_raw_type")
        override fun onProviderEnabled(provider: String) {
        }

        @SuppressLint("hongmeng:warning_raw_type")
        override fun onProviderDisabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
    }

    init {
        if (context != null) {
            // A missing or wrongly typed service yields null, but isInit still becomes true; later
            // manager calls then quietly do nothing through the safe calls.
            locationManager = context.getSystemService("location") as? LocationManager
            isInit = true
        }
    }

    /**
     * Picks the fix with the later timestamp; a missing fix counts as time 0 and ties go to
     * network. Example: net time 1000 and gps time 2000 returns the GPS fix.
     */
    private fun getBetterLocation(networkLocation: Location?, gpsLocation: Location?): Location? {
        if (networkLocation == null && gpsLocation == null) {
            Logger.d(TAG, "getBetterLocation: get result both null.")
            return null
        }

        val netTime = networkLocation?.time ?: 0L
        val gpsTime = gpsLocation?.time ?: 0L
        Logger.d(TAG, "getBetterLocation: netTime = $netTime gpsTime is $gpsTime")

        return if (netTime >= gpsTime) {
            Logger.d(TAG, "getBetterLocation: NETWORK_PROVIDER is better")
            networkLocation
        } else {
            Logger.d(TAG, "getBetterLocation: GPS_PROVIDER is better")
            gpsLocation
        }
    }

    @SuppressLint("MissingPermission")
    private fun getEffectiveLastKnownLocation(): Location? {
        context ?: return null

        // Both fine and coarse permissions are required; missing either returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            Logger.e(TAG, "getEffectiveLastKnownLocation there is no permission")
            return null
        }

        val netLocation = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        val gpsLocation = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        return getBetterLocation(netLocation, gpsLocation)
    }

    @SuppressLint("hongmeng:warning_raw_type")
    private fun getEffectiveProvider(): String? {
        // Network is preferred over GPS; a null result means requestLocation posts no timeout
        // message and registers nothing.
        return if (locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
            Logger.d(TAG, "getEffectiveProvider: NETWORK_PROVIDER.")
            LocationManager.NETWORK_PROVIDER
        } else if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
            Logger.d(TAG, "getEffectiveProvider: GPS_PROVIDER.")
            LocationManager.GPS_PROVIDER
        } else {
            Logger.w(TAG, "getEffectiveProvider:NULL.")
            null
        }
    }

    /**
     * Fresh means at most 20 minutes (1,200,000 ms) old. Example: a fix taken 19 minutes ago is
     * fresh, so updateLocation returns early.
     */
    private fun isEffectiveLocation(loc: Location?) =
        loc != null && (System.currentTimeMillis() - loc.time) <= LOC_REQ_KEEP_TIME

    private fun removeUpdates() {
        Logger.d(TAG, "remove updates")
        locationManager?.removeUpdates(locationListener)
    }

    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.e(TAG, "udapteLocation there is no permission")
            return
        }
        // The delay message is posted before registering, so it marks a request as in flight and
        // updateLocation refuses repeats. It stays queued even if registration throws, which
        // blocks new requests until it fires after 5000 ms.
        getEffectiveProvider()?.let { provider ->
            sendEmptyMessageDelayed(MESSAGE_REQUEST_DELAY, REQ_INTERVAL.toLong())
            Logger.d(TAG, "to get location Real-time")
            try {
                // A minimum time of 0 and a distance of 0 ask for every update; callbacks arrive
                // on this handler's looper, the same thread that handles the timeout message.
                locationManager?.requestLocationUpdates(provider, LISTEN_MIN_TIME.toLong(), 0f,
                    locationListener, looper)
            } catch (ex: SecurityException) {
                Logger.e(TAG, "no suitable permission is present")
            } catch (ex: IllegalArgumentException) {
                Logger.e(TAG, "listener is null or provider doesn't exist")
            }
        }
    }

    private fun updateLocation() {
        if (!isInit) {
            Logger.e(TAG, "it is not initialized, please check")
            return
        }
        // A pending delay message means a request started less than 5000 ms ago.
        if (hasMessages(MESSAGE_REQUEST_DELAY)) {
            Logger.i(TAG, "has been requested before in 5 sec")
            return
        }
        if (isEffectiveLocation(location)) {
            Logger.d(TAG, "location is within 20 minutes,do not have to get Real-time location ")
            return
        }
        requestLocation()
    }

    /**
     * The context parameter is the one passed to the geocoder, and a null one gives a bean with no
     * address. The caller blocks for up to 500 ms. Because the executor has one thread, a slow
     * lookup delays later ones.
     */
    fun getLatestGeocodeBean(context: Context?): LocationUtil.GeocodeBean? {
        Logger.d(TAG, "Get location :current time is ${System.currentTimeMillis()}")
        if (location == null) {
            Logger.w(TAG, "Get locatin failed ,mGeocodeBean is null.")
            return null
        }
        val callGetGeocodeBean = Callable<LocationUtil.GeocodeBean?> {
            getGeocodeBean(context, location)
        }
        try {
            // On interruption, failure or timeout the error is logged and the method falls through
            // to return null.
            return GEOCODE_EXECUTOR.submit(callGetGeocodeBean).get(DELAY_TIME.toLong(), TimeUnit.MILLISECONDS)
        } catch (exception: InterruptedException) {
            Logger.e(TAG, "getLatestGeocodeBean error ${exception}")
        } catch (exception: ExecutionException) {
            Logger.e(TAG, "getLatestGeocodeBean error ${exception}")
        } catch (e: TimeoutException) {
            Logger.e(TAG, "the get getLocality is timeout")
        }
        return null
    }

    /**
     * MESSAGE_REQUEST starts a refresh; MESSAGE_REQUEST_DELAY ends the listening window. Any other
     * code is ignored.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            MESSAGE_REQUEST -> updateLocation()
            MESSAGE_REQUEST_DELAY -> removeUpdates()
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled.
     */
    fun isOpenGps(): Boolean {
        val isGpsEnable = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        val isAgpsEnable = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
        Logger.i(TAG, "isGpsEnable:" + isGpsEnable + ",isAgpsEnable:" + isAgpsEnable)
        return isGpsEnable || isAgpsEnable
    }

    /**
     * Overwrites the cache only when a permitted last-known fix exists, keeping the current value
     * otherwise. DIVISION turns the age in milliseconds into seconds for the log.
     */
    fun setLastKnowLocation() {
        getEffectiveLastKnownLocation()?.let { result ->
            location = result
            Logger.d(TAG, "latest cache location time is : ${result.time}")
            Logger.d(TAG, "time beweent now and latest cache location time is ${
                ((System.currentTimeMillis() - result.time) / DIVISION)}")
        }
    }

    /**
     * Passing null clears the cache, so the next updateLocation treats the fix as stale and
     * getLatestGeocodeBean returns null.
     */
    fun setLocation(newLocation: Location?) {
        this.location = newLocation
    }

    companion object {
        private const val TAG = "LocationHandler"
        const val MESSAGE_REQUEST = 1
        const val MESSAGE_REQUEST_DELAY = 2

        /**
         * Sets how long getLatestGeocodeBean waits for a geocode result, in milliseconds.
         */
        private const val DELAY_TIME = 500
        /**
         * Sets the listening window per request, and how long repeat requests are refused, in
         * milliseconds.
         */
        private const val REQ_INTERVAL = 5000
        private const val LISTEN_MIN_TIME = 0
        private const val LOC_REQ_KEEP_TIME = 20 * 60 * 1000
        private const val DIVISION = 1000
        /**
         * One shared thread serves every instance, so lookups run one at a time in submission
         * order.
         */
        private val GEOCODE_EXECUTOR = Executors.newSingleThreadExecutor()

        /**
         * A null location gives null, and a null context gives a bean with only the location. An
         * IOException or an empty result gives a bean with a null address and locality. At most
         * one address is requested, and the first is used.
         */
        fun getGeocodeBean(context: Context?, location: Location?): LocationUtil.GeocodeBean? {
            if (location == null) {
                Logger.w(TAG, "location is null.")
                return null
            }
            if (context == null) {
                Logger.w(TAG, "context is null.")
                return LocationUtil.GeocodeBean(null, null, location)
            }
            val geocoder = Geocoder(context, Locale.getDefault())
            var mAddresses: List<Address>? = null
            try {
                mAddresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (e: IOException) {
                Logger.e(TAG, "getCity IOException")
            }
            val address = if (mAddresses != null && mAddresses.isNotEmpty()) mAddresses[0] else null
            val locality = address?.locality
            Logger.d(TAG, "return GeocodeBean successful.")
            return LocationUtil.GeocodeBean(address, locality, location)
        }
    }
}
