package com.huawei.scanner.quickpay.wx

/**
 * 支付流程异常
 */
class PayException(msg: String) : Exception(msg)
