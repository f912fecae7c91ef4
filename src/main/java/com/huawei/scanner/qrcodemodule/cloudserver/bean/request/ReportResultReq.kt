package com.huawei.scanner.qrcodemodule.cloudserver.bean.request

/**
 * 条码上报实体类
 */
class ReportResultReq : Request() {
    /**
     * 条码值
     */
    var codeValue: String? = null
    /**
     * 条码编码。
     */
    var encoding = 0
    /**
     * 业务名称
     */
    var entryName: String? = null
    /**
     * 业务类型
     */
    var entryType = 0
    /**
     * 条码种类
     */
    var format = 0
    /**
     * intent id
     */
    var intentId: String? = null
    /**
     * 识别结果
     */
    var result = 0
}
