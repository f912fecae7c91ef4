/*
 * Holds the Gson-parsed reply of the handwriting-removal call; isSuccess judges success from
 * statusCode alone.
 */
package com.huawei.scanner.paperrestore.network

import com.google.gson.annotations.SerializedName

/**
 * 文档恢复 接口回包
 *
 */
data class ResponseBean(
    @field:SerializedName("requestId")
    var requestId: String?,
    @field:SerializedName("statusCode")
    var statusCode: String?,
    @field:SerializedName("description")
    var description: String?,
    @field:SerializedName("ext")
    var ext: String?,
    @field:SerializedName("result")
    var result: Result?
) {
    /**
     * 是否成功
     * @return 是否成功
     */
    fun isSuccess(): Boolean {
        // Putting the constant on the left means a null or different statusCode yields false
        // instead of throwing.
        return "0000000000" == statusCode
    }
}
