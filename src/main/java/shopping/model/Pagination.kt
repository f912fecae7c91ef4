/*
 * Gson model for paging data, holding only the total count as nullable.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName("total")
    val total: Int?
)
