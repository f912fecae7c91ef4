package com.huawei.hitouch.codescanbottomsheet.bigdata

/**
 * App-side QrCode Result Bigdata Reporter
 *
 */
interface QrCodeBigDataReporter {

    /**
     * 上报用户识别成功行为
     */
    fun reportScanningSuccess(
        loadingTime: Long,
        codeType: String?,
        triggerType: String?,
        sourceType: String?,
        windowMode: String?
    )

    /**
     * 点击(globalType为Bigdata里的callType)
     */
    fun clickResultCard(globalType: String?)

    /**
     * 展示扫码结果卡片
     */
    fun showScanResultCard(bizType: String?)
}
