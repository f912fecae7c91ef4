/*
 * Gson model for the other endpoint's reply, which carries its payload under data rather than
 * result.
 */
package com.huawei.hitouch.nlpabilitymodule

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class NlpResponseBeanForHonor(@SerializedName("code") val code: Int,
                                   @SerializedName("data") val data: JsonObject) {
}
