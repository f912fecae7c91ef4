package shopping.model

import com.google.gson.annotations.SerializedName

/**
 * Pairs promotion results with the SynoVo result; either may be null.
 */
data class ResultXTkl(
    @SerializedName("promotionQueryResults")
    val promotionQueryResults: List<PromotionQueryResult>?,
    @SerializedName("synoVoResult")
    val synoVoResult: SynoVoResult?
)
