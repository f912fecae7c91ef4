/*
 * Holds the five nullable string fields of one Mivenor report, with Gson serialized names that
 * match the JSON keys MivenorReporter writes. Equality, hashing and toString cover all five
 * fields, as a data class would.
 */
package app.mivenor

import com.google.gson.annotations.SerializedName

/**
 * 说明：原子化上报实体
 * <p>
 */
class MivenorData(
    @field:SerializedName("actionType")
    val actionType: String?,
    @field:SerializedName("resource_ID")
    val resourceId: String?,
    @field:SerializedName("ability_id")
    val abilityId: String?,
    @field:SerializedName("service_Code")
    val serviceCode: String?,
    @field:SerializedName("app_link_type")
    val appLinkType: String?
) {
    /**
     * Two instances are equal only when all five fields match, with two nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MivenorData) return false
        if (actionType != other.actionType) return false
        if (resourceId != other.resourceId) return false
        if (abilityId != other.abilityId) return false
        if (serviceCode != other.serviceCode) return false
        if (appLinkType != other.appLinkType) return false

        return true
    }

    /**
     * Folds the fields in declaration order as result = 31 * result + h, using 0 for null, so a
     * record with every field null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = actionType?.hashCode() ?: 0
        result = 31 * result + (resourceId?.hashCode() ?: 0)
        result = 31 * result + (abilityId?.hashCode() ?: 0)
        result = 31 * result + (serviceCode?.hashCode() ?: 0)
        result = 31 * result + (appLinkType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MivenorData(actionType=$actionType, resourceId=$resourceId, abilityId=$abilityId, serviceCode=$serviceCode, appLinkType=$appLinkType)"
    }
}
