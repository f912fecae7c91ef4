/*
 * Gson-mapped record of ability, activity and action IDs; any key absent from the JSON leaves
 * null.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class CommercialInfo(
    @SerializedName("abilityId") val abilityId: String?,
    @SerializedName("activityId") val activityId: String?,
    @SerializedName("actionId") val actionId: String?
)
