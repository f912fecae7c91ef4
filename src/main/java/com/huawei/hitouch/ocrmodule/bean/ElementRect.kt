/*
 * Gson maps this rectangle of four nullable integer edges: bottom, left, right and top.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class ElementRect(
	@SerializedName("bottom")
	val bottom: Int?,
	@SerializedName("left")
	val left: Int?,
	@SerializedName("right")
	val right: Int?,
	@SerializedName("top")
	val top: Int?
)
