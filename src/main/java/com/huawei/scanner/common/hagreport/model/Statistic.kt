package com.huawei.scanner.common.hagreport.model

import com.google.gson.annotations.SerializedName

/**
 * 行为统计实体类
 */
internal data class Statistic(
    @SerializedName("activityId")
    private val activityId: String,
    @SerializedName("actionType")
    private val actionType: String,
    @SerializedName("actionId")
    private val actionId: String,
    @SerializedName("abilityId")
    private val abilityId: String,
    @SerializedName("linkType")
    private val linkType: String,
    @SerializedName("promotionTraceId")
    private val promotionTraceId: String,
    @SerializedName("exposureArea")
    private val exposureArea: Int,
    @SerializedName("exposureDuration")
    private val exposureDuration: Long,
    @SerializedName("ts")
    private val ts: Long
)
