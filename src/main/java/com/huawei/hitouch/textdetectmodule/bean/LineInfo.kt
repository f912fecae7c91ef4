package com.huawei.hitouch.textdetectmodule.bean

import android.graphics.Point
import com.google.gson.annotations.SerializedName

/**
 * @description single line information
 */
data class LineInfo(

    @SerializedName("cornerPoints")
    var cornerPoints: List<Point>?,

    @SerializedName("languageType")
    var languageType: Int?,

    /**
     * return original content
     */
    @SerializedName("value")
    var value: String?
)
