/*
 * Gson maps this JSON record pairing a text value and integer probability with corner points and a
 * bounding rectangle.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class Element(
	@SerializedName("cornerPoints")
	val cornerPoints: List<CornerPointX>?,
	@SerializedName("elementRect")
	val elementRect: ElementRect?,
	@SerializedName("probability")
	val probability: Int?,
	@SerializedName("value")
	val value: String?
)
