package com.huawei.scanner.newuserguide

/**
 * 冷启动引导数据类
 */
data class NewUserGuideData(
    val modeName: String,
    val functionText: String,
    val functionVideo: String,
    val imageUrl: String,
    val label: String,
    val labelId: String
)
