package com.huawei.scanner.network.service

import com.huawei.scanner.network.retrofit.RetrofitServiceFactory

/**
 * Retrofit services for the cloud apis; see RetrofitServiceFactory.
 */
object ServiceFactory {
    @JvmStatic
    fun <T> create(clazz: Class<T>, baseUrl: String): T = RetrofitServiceFactory.createService(clazz, baseUrl)
}
