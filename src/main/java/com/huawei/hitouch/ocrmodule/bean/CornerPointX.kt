package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * 数据类：角点X
 *
 */
data class CornerPointX(
         @SerializedName("x")
         val x: Int?,
         @SerializedName("y")
         val y: Int?
)
