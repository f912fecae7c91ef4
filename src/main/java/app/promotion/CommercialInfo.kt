package app.promotion

import com.google.gson.annotations.SerializedName

/**
 * 商业化信息
 *
 */
data class CommercialInfo(
    /**
     * 能力ID
     */
    @field:SerializedName(value = "abilityId")
    val abilityId: String?,

    @field:SerializedName(value = "actionId")
    val actionId: String?,

    /**
     * 营销活动ID
     */
    @field:SerializedName(value = "activityId")
    val activityId: String?
)
