/*
 * Carries the four nullable identifiers of a promotion, with value equality over every field.
 * HagPromotionReporter reads these fields to build its reports and puts an empty string in place
 * of any null.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName

class PromotionInfo(
        @SerializedName("abilityId")
        val abilityId: String?,
        @SerializedName("activityId")
        val activityId: String?,
        @SerializedName("actionId")
        val actionId: String?,
        @SerializedName("promotionTraceId")
        val promotionTraceId: String?
) {
    companion object {
        /**
         * Uses empty strings rather than nulls, and equals treats "" and null as different, so
         * empty() never equals an instance whose fields are all null.
         */
        fun empty() = PromotionInfo("", "", "", "")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromotionInfo) return false

        if (abilityId != other.abilityId) return false
        if (activityId != other.activityId) return false
        if (actionId != other.actionId) return false
        if (promotionTraceId != other.promotionTraceId) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are combined with the multiplier 31, and each null field adds 0.
        var result = abilityId?.hashCode() ?: 0
        result = 31 * result + (activityId?.hashCode() ?: 0)
        result = 31 * result + (actionId?.hashCode() ?: 0)
        result = 31 * result + (promotionTraceId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PromotionInfo(abilityId=$abilityId, activityId=$activityId, actionId=$actionId, promotionTraceId=$promotionTraceId)"
    }
}
