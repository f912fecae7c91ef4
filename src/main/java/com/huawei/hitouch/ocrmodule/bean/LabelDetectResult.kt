/*
 * Gson maps this label detection response: status code, description and a nullable list of labels.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class LabelDetectResult(
	 @SerializedName("statusCode")
	 val statusCode: String?,
	 @SerializedName("description")
	 val description: String?,
	 @SerializedName("label")
	 val label: List<LabelDetectLabel>?
)
