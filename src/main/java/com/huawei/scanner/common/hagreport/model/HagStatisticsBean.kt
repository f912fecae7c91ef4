package com.huawei.scanner.common.hagreport.model

import com.google.gson.annotations.SerializedName

/**
 * 活动行为统计实体类
 */
internal data class HagStatisticsBean(
    @SerializedName("endpoint")
    private val endpoint: HagEndpoint,
    @SerializedName("statistics")
    private val statistics: List<Statistic>
)
