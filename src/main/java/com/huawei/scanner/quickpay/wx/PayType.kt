package com.huawei.scanner.quickpay.wx

/**
 * The pay-type selector and presenter contracts name the pay-method enum PayType.
 */
typealias PayType = PayMethod
