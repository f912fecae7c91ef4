package com.huawei.scanner.network

import com.huawei.hms.network.httpclient.HttpClient

/**
 * Holds the one HTTP client that every rest service of the app shares, so they share its
 * connection pool.
 */
object HttpClientHolder {
    @Volatile
    private var httpClient: HttpClient? = null

    @JvmStatic
    fun getHttpClient(): HttpClient {
        return httpClient ?: synchronized(this) {
            httpClient ?: HttpClient.Builder().build().also { httpClient = it }
        }
    }

    /**
     * Closes the pooled connections and drops the client; the next request builds a new one.
     */
    @JvmStatic
    fun clear() {
        synchronized(this) {
            httpClient?.toOkHttp()?.connectionPool?.evictAll()
            httpClient = null
        }
    }
}
