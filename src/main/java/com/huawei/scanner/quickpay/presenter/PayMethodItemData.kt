/*
 * Pairs a pay method with two int ids and a mutable selection flag.
 */
package com.huawei.scanner.quickpay.presenter

import com.huawei.scanner.quickpay.wx.PayMethod

data class PayMethodItemData(
    val payMethod: PayMethod,
    val imageId: Int,
    val paymentNameId: Int,
    var isSelected: Boolean
)
