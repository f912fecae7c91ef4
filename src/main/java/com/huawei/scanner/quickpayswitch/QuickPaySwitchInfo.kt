/*
 * Immutable record pairing a wx PayMethod type with the pay-package PayMethod that launches it,
 * plus resource ids and keywords.
 */
package com.huawei.scanner.quickpayswitch

import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpay.pay.PayMethod as PayLauncher

data class QuickPaySwitchInfo(
    val payType: PayMethod,
    val payMethod: PayLauncher,
    val payNameId: Int,
    val payIconId: Int,
    val componentClassKeywords: List<String>,
    val successfullyPayComponentKeyword: String
)
