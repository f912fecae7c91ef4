/*
 * Gson model holding the commercial ability identifier of a promotion result.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class CommercialInfo(
    @SerializedName("abilityId")
    val abilityId: String?
)
