/*
 * Gson model for a small image: its URL and pixel width and height, each nullable.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class Small(
    @SerializedName("heightPixels")
    val heightPixels: Int?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("widthPixels")
    val widthPixels: Int?
)
