package com.huawei.scanner.quickpay.pay

/**
 * The model and the demo channels name a launchable pay method PayChannel.
 */
typealias PayChannel = PayMethod
