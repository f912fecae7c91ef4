/*
 * Holds the parsed cloud reply for keyword extraction, with an outer status and a nested result
 * that carries the keyword list. All fields have defaults, so the no-argument bean is empty and
 * its result is null.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

/**
 * 意图文本提取关键词结果
 */
data class KeyWordNluResponseBean(
    @SerializedName("category")
    val category: String? = "",
    @SerializedName("desc")
    val desc: String? = "",
    @SerializedName("ext")
    val ext: String? = "",
    @SerializedName("code")
    val code: String? = "", // 返回码
    @SerializedName("result")
    val result: KeyWordResultBean? = null // 最终结果
) : CommonCloudResult() {
    /**
     * Its code is an Int, unlike the String code of the outer bean; keywords stays null when the
     * reply omits it.
     */
    data class KeyWordResultBean(
        @SerializedName("code")
        val code: Int? = 0, // 结果码
        @SerializedName("message")
        val message: String? = "",
        @SerializedName("keywords")
        val keywords: List<String>? = null // 提取关键词列表
    )
}
