/*
 * Presenter contract extending ActivityNavigator: it registers and selects PayType values, binds
 * and unbinds an application Context, reports availability and enabled state, takes result and
 * error codes, and toggles scanning, torch, progress and visibility. Only signatures are declared
 * here, so any call order is up to the implementing class.
 */
package com.huawei.scanner.quickpay.mvp

import android.content.Context
import com.huawei.scanner.quickpay.navigation.ActivityNavigator
import com.huawei.scanner.quickpay.wx.PayType

interface PayPresenter : ActivityNavigator {
    fun addPayType(payType: PayType)
    fun bindContext(appContext: Context)
    fun checkPayAvailable(context: Context): Boolean
    fun getCurrentPayType(): PayType
    fun getDefaultPayType(): PayType
    fun getPayTypeIndex(payType: PayType): Int
    fun isAttached(): Boolean
    fun isFromCache(): Boolean
    fun isPayEnabled(): Boolean
    fun isSupportedType(): Boolean
    fun onResultCode(resultValue: Int)
    fun refreshPayState()
    fun selectPayType(payType: PayType)
    fun setProgressVisible(flag: Boolean)
    fun setScanning(active: Boolean)
    fun setTorchEnabled(enabled: Boolean)
    fun setVisibleState(visible: Boolean)
    fun showErrorCode(errorCode: Int)
    fun startPayFlow()
    fun unbindContext(appContext: Context)
}
