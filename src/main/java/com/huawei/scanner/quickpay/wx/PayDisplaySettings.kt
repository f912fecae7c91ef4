package com.huawei.scanner.quickpay.wx

/**
 * A process-wide mutable holder for the current Alipay display mode. It starts at NOT_SHOW_ALIPAY.
 */
object PayDisplaySettings {
    var currentMode: AlipayDisplayMode = AlipayDisplayMode.NOT_SHOW_ALIPAY
}
