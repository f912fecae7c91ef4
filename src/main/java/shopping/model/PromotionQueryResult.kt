/*
 * Gson model for one promotion query result: commercial info, a nullable receipt flag and a source
 * string.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class PromotionQueryResult(
    @SerializedName("commercialInfo")
    val commercialInfo: CommercialInfo?,
    @SerializedName("needReceipt")
    val needReceipt: Boolean?,
    @SerializedName("source")
    val source: String?
)
