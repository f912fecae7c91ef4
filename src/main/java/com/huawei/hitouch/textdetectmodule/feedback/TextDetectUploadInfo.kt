/*
 * Holds one text detection feedback record for upload; Gson writes each property under the JSON
 * key named in its SerializedName annotation, even if the property is renamed.
 */
package com.huawei.hitouch.textdetectmodule.feedback

import com.google.gson.annotations.SerializedName

data class TextDetectUploadInfo(
        @SerializedName("nlpText") var nlpText: String,
        @SerializedName("deviceType") var deviceType: String,
        @SerializedName("romVersion") var romVersion: String,
        @SerializedName("systemLanguage") var systemLanguage: String,
        @SerializedName("packageName") var packageName: String,
        @SerializedName("isAccurate") var isAccurate: Boolean
)
