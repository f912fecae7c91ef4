/*
 * Gson model for a large image: its URL and pixel width and height, each nullable.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class Large(
    @SerializedName("heightPixels")
    val heightPixels: Int?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("widthPixels")
    val widthPixels: Int?
)
