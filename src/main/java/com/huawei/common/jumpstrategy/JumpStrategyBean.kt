package com.huawei.common.jumpstrategy

/**
 * 跳转策略数据
 */
data class JumpStrategyBean(
    val storeName: String?,
    val url: String?,
    val deepLinkUrl: String?,
    val quickAppUrl: String?,
    val hagAbilityId: String?,
    val packageName: String?,
    val recordType: String?
)
