package com.huawei.scanner.network.retrofit

import com.huawei.scanner.network.HttpClientHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services on the app's shared HTTP client, with Gson bodies.
 */
object RetrofitServiceFactory {
    /**
     * Throws IllegalArgumentException when baseUrl is not a valid http(s) url.
     */
    @JvmStatic
    fun <T> createService(clazz: Class<T>, baseUrl: String): T {
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return Retrofit.Builder()
            .baseUrl(url)
            .client(HttpClientHolder.getHttpClient().toOkHttp())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(clazz)
    }

    @JvmStatic
    fun <T> create(clazz: Class<T>, baseUrl: String): T = createService(clazz, baseUrl)
}
