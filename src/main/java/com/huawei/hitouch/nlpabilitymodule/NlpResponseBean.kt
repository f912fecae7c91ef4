/*
 * Gson model for the short-text analysis reply: a status code and the result object, extending the
 * common cloud result type.
 */
package com.huawei.hitouch.nlpabilitymodule

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

data class NlpResponseBean(@SerializedName("code") val code: Int,
                           @SerializedName("result") val result: JsonObject
) : CommonCloudResult() {
}
