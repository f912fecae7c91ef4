/*
 * Holds the state behind choosing a pay type: per-PayType support and enabled maps, the default
 * and selected type, load and visibility flags, and setters that change them. getPayMethod is
 * nullable, so callers must handle a type with no PayMethod.
 */
package com.huawei.scanner.quickpay.mvp

import com.huawei.scanner.quickpay.pay.PayMethod
import com.huawei.scanner.quickpay.wx.PayType

interface PayTypeSelector {
    fun getDefaultPayType(): PayType
    fun getPayMethod(payType: PayType): PayMethod?
    fun getPayEnableMap(): Map<PayType, Boolean>
    fun getPaySupportMap(): Map<PayType, Boolean>
    fun getSelectedPayType(): PayType
    fun isPayEnabled(): Boolean
    fun isLoaded(): Boolean
    fun isSupported(): Boolean
    fun isVisible(): Boolean

    fun setEnabled(enabled: Boolean)
    fun selectPayType(payType: PayType)
    fun refresh()
    fun addPayType(payType: PayType)
    fun setScanning(scanning: Boolean)
    fun setSwitchEnabled(enabled: Boolean)
}
