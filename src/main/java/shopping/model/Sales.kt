/*
 * Gson model for sales figures: a sold-number string and a total count.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class Sales(
    @SerializedName("soldNum")
    val soldNum: String,
    @SerializedName("total")
    val total: Int?
)
