package com.huawei.scanner.qrcodemodule.cloudserver.bean.response

/**
 *  ReportResultReq response
 */
class ResultReportResp : Respose() {
    /**
     * 业务状态有效期
     */
    var cachePeriod = 0
    /**
     * 缓存版本
     */
    var cacheVersion: String? = null
}
