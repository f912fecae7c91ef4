/*
 * Builds REST client proxies for annotated interfaces and decides when a cached server address
 * must be fetched again. Both factory methods take their HTTP client from HttpClientHolder.
 * createService uses a caller-given base URL and adds a Gson converter. createDefaultService reads
 * DOWNLOAD_BASE_URL from privacy_url.json and adds no converter. Any exception while building is
 * logged and yields null.
 */
package com.huawei.scanner.network

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.hms.network.restclient.RestClient
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlin.math.abs

object NetworkApi {
    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private const val MAX_TIME = 3 * 60 * 1000

    private const val TAG = "HwNetWorkApi"

    @JvmStatic
    fun <T> createService(clazz: Class<T>?, baseUrl: String?): T? {
        // Stays null if building or create throws, so callers must handle a null service.
        var clientApi: T? = null
        try {
            val client = RestClient.Builder()
                .baseUrl(baseUrl)
                .httpClient(HttpClientHolder.getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            clientApi = client.create(clazz)
        } catch (e: Exception) {
            Logger.logError(TAG, e.message)
        }
        return clientApi
    }

    @JvmStatic
    fun <T> createDefaultService(clazz: Class<T>?): T? {
        // The URL is read again on every call, and the read is outside the try, so a failure here
        // is not caught below.
        val baseUrl = JsonValueFetcher.getJsonValue(
            BaseAppUtil.getAppContext(),
            "privacy_url.json",
            "DOWNLOAD_BASE_URL"
        )
        var clientApi: T? = null
        try {
            val client = RestClient.Builder()
                .baseUrl(baseUrl)
                .httpClient(HttpClientHolder.getHttpClient())
                .build()
            clientApi = client.create(clazz)
        } catch (e: Exception) {
            Logger.logError(TAG, e.message)
        }
        return clientApi

    }

    /**
     * Returns true when the server url is missing, differs from the cached one,
     * or the last refresh is too old.
     */
    @JvmStatic
    fun needsRefresh(lastRefreshTime: Long, cachedUrl: String?, serverUrl: String?): Boolean {
        // Checks run empty URL, then changed URL, then age, so the log names the first reason that
        // applies.
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.logInfo(TAG, "serverUrl is null")
            return true
        }
        // A null cachedUrl with a non-empty serverUrl counts as changed.
        if (serverUrl != cachedUrl) {
            Logger.logInfo(TAG, "serverUrl has changed")
            return true
        }
        if (isExpired(lastRefreshTime)) {
            Logger.logInfo(TAG, "Time up")
            return true
        }
        return false
    }

    // Expired once at least three minutes lie between now and the given time, in either direction.
    private fun isExpired(lastRefreshTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val delta = abs(currentTime - lastRefreshTime)
        // The test is >=, so a gap of exactly 180000 ms already counts as expired.
        return delta >= MAX_TIME
    }
}
