package com.huawei.scanner.quickpay.mvp

/**
 * Marker interface with no members; implementers only declare the type.
 */
interface PayCallback
