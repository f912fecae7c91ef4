/*
 * Answers per-method questions by searching the table PaySwitchConfigs returned when this helper
 * was built, matching entries on payType.
 */
package com.huawei.scanner.quickpayswitch.presenter

import android.content.Context
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpayswitch.QuickPaySwitchStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PaySwitchHelper : KoinComponent {
    /* Activity Config Table */
    private val configs = get<PaySwitchConfigs>().getConfigs()

    /**
     * Throws NullPointerException through !! when currentPay has no entry, and getPackageName and
     * getPayTitle behave the same way.
     */
    fun getActivityNames(currentPay: PayMethod) = configs.find { it.payType == currentPay }!!.componentClassKeywords

    fun getPackageName(currentPay: PayMethod) = configs.find { it.payType == currentPay }!!.payMethod.getPackageName()

    fun getPayTitle(currentPay: PayMethod) = configs.find { it.payType == currentPay }!!.successfullyPayComponentKeyword

    /**
     * Drops the current method and any method whose isInstalled check fails, resolving Context
     * from Koin for each entry checked.
     */
    fun getAvailableConfigs(currentPay: PayMethod) =
            configs.filter { it.payType != currentPay && it.payMethod.isInstalled(get<Context>()) }

    fun getLogoRes(isEnabled: Boolean) = if (isEnabled) QuickPaySwitchStrings.LOGO_RES_ENABLED else
        QuickPaySwitchStrings.LOGO_RES_DISABLED

    /**
     * Returns null for an unknown payType instead of throwing, unlike the lookups above.
     */
    fun getPayScope(payType: PayMethod) = configs.find { it.payType == payType }?.payMethod

    fun getConfigList() = configs
}
