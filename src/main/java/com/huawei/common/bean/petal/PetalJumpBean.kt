package com.huawei.common.bean.petal

/**
 * Petal跳转的bean类
 */
data class PetalJumpBean(
    val eventId: String?,
    val deepLink: DeepLink?,
    val webURL: String?,
    val storeName: String?
)
