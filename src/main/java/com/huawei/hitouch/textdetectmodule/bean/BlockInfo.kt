package com.huawei.hitouch.textdetectmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Provide entity class for blocks
 */
data class BlockInfo(
    @SerializedName("lineInfos")
    var lineInfos: ArrayList<LineInfo>?,
    @SerializedName("size")
    var size: Int?
)
