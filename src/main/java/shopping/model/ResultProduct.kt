/*
 * Hot-words result body: the product result with its paging and items, plus the promotion query
 * results.
 */
package shopping.model

import com.google.gson.annotations.SerializedName
import app.promotion.PromotionQueryResult

data class ResultProduct(
    @SerializedName("productResult")
    val productResult: ProductResult?,
    @SerializedName("promotionQueryResults")
    val promotionQueryResults: List<PromotionQueryResult>?
)
