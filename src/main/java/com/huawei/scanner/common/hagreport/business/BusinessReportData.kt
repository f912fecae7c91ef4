package com.huawei.scanner.common.hagreport.business

/**
 * 业务回执/统计相关数据
 */
data class BusinessReportData(
    val activityId: String = "", // 回执上报id
    val actionId: String = "",
    val abilityId: String = "",
    val needReceipt: Boolean = false, // 是否需要回执
    val promotionTraceId: String = "", // 回执追踪id
    val exposureMonitorLink:String  = "", // 曝光监测链接
    val clickMonitorLink: String  = "", // 点击监测链接
    val monitorType: String? = "" // 监测类型
)
