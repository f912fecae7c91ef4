/*
 * Gson model carrying a coupon's amount, final price and original price as nullable strings.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class CouponInfo(
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("finalPrice")
    val finalPrice: String?,
    @SerializedName("originPrice")
    val originPrice: String?
)
