/*
 * Mutable integer rectangle given by x, y, width and height, read by Gson, with every field
 * defaulting to zero.
 */
package com.huawei.scanner.codescan.model

import com.google.gson.annotations.SerializedName

data class HiCodeRectangle (@SerializedName("x") var x: Int = 0,
                            @SerializedName("y") var y: Int = 0,
                            @SerializedName("width") var width: Int = 0,
                            @SerializedName("height") var height: Int = 0 )
