/*
 * Gson maps this label entry: an integer category, its float probability, an image URL and object
 * rectangles.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class LabelDetectLabel(
	 @SerializedName("category")
	 val category: Int?,
	 @SerializedName("categoryProbability")
	 val categoryProbability: Float?,
	 @SerializedName("imageUrl")
	 val imageUrl: String?,
	 @SerializedName("objectRects")
	 val objectRects: List<ObjectRect>?
)
