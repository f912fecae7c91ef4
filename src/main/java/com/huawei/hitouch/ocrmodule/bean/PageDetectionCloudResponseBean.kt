package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

/**
 * Detection response bean.
 *
 * @param category category
 * @param code code
 * @param desc introduction
 * @param ext expand field
 * @param result request result
 */
data class PageDetectionCloudResponseBean(
    @SerializedName("category")
    val category: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("ext")
    val ext: String?,
    @SerializedName("result")
    val result: PageDetectionCloudRequestResult?
): CommonCloudResult()
