/*
 * Gson model for the Tkl analysis reply, extending CommonCloudResult. It carries code,
 * description, category and extra strings, plus a result pairing promotion results with a SynoVo
 * result.
 */
package shopping.model

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

data class TklAnalysisResponse(
    @SerializedName("category")
    val category: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("ext")
    val ext: String?,
    @SerializedName("result")
    val result: ResultXTkl?
) : CommonCloudResult()
