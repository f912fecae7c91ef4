/*
 * Retrofit interface for a POST that queries device information. It sends a JSON body with
 * caller-supplied headers and returns the raw Response, so callers can check the status as well as
 * the body.
 */
package com.huawei.hitouch.datacloud

import com.huawei.hitouch.casedeviceprojection.beans.HiTouchCloudDeviceListResultBean
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * CloudDeviceApi
 * 查询设备信息接口
 */
interface CloudDeviceApi {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/hitouch/v1/queryDeviceInfo")
    suspend fun getCloudDeviceList(
        @HeaderMap headers: Map<String, String>,
        @Body deviceListBody: RequestBody
    ): Response<HiTouchCloudDeviceListResultBean>
}
