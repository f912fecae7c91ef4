package com.huawei.scanner.doccommon.filter

import com.google.gson.annotations.SerializedName

/**
 * 图像处理接口返回报文
 *
 * @param requestId 请求ID
 * @param statusCode 业务状态码
 * @param description 结果描述信息
 * @param ext 结果拓展描述属性
 * @param result 结果数据
 */
data class PicFilterResponseBean(
    @SerializedName("requestId")
    val requestId: String?,
    @SerializedName("statusCode")
    val statusCode: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("ext")
    val ext: String?,
    @SerializedName("result")
    val result: PicFilterResult?
) {

    fun isSuccess(): Boolean {
        // Success only when statusCode is exactly this ten-zero string; a null or any other code
        // counts as failure.
        return "0000000000" == statusCode
    }

    companion object {
        /**
         * Placeholder with empty strings and a null result; isSuccess() is false for it.
         */
        fun empty(): PicFilterResponseBean {
            return PicFilterResponseBean("", "", "", "", null)
        }
    }
}
