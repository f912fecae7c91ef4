/*
 * Gson model for the SynoVo result: paging data and a list of shopping items, both nullable.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class SynoVoResult(
    @SerializedName("pagination")
    val pagination: Pagination?,
    @SerializedName("shoppingInfoItems")
    val shoppingInfoItems: List<ShoppingInfoItem>?
)
