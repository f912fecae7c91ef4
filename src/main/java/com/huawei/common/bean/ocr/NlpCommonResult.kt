/*
 * Gson wrapper whose ENTITY key holds the grouped entity lists, possibly null.
 */
package com.huawei.common.bean.ocr

import com.google.gson.annotations.SerializedName

data class NlpCommonResult(
    @SerializedName("ENTITY")
    val entity: NlpEntity?
)
