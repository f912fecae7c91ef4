/*
 * Gson model for the hot-words analysis reply, extending CommonCloudResult. It carries code,
 * description, category and extra strings, plus a result holding product items and promotion
 * results.
 */
package shopping.model

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

data class HotWordsAnalysisResponse(
    @SerializedName("category")
    val category: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("ext")
    val ext: String?,
    @SerializedName("result")
    val result: ResultProduct?
) : CommonCloudResult()
