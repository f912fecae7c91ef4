/*
 * Gson-mapped text item, valid only when oriText is neither null nor empty.
 */
package com.huawei.common.bean.ocr

import com.google.gson.annotations.SerializedName

/**
 * @Description: nlp 实体
 */
data class NLPItem(
    @SerializedName("oriText")
    val oriText: String?
) {
    fun isValid(): Boolean {
        return !oriText.isNullOrEmpty()
    }
}
