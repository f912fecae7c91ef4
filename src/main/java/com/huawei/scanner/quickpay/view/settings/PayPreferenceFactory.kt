/*
 * Chooses the PayPreferenceItem variant from the pay classifier result and fetches that instance
 * from Koin.
 */
package com.huawei.scanner.quickpay.view.settings

import com.huawei.scanner.quickpay.wx.PayClassifier
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 依据不同的类型从KOIN构建不同的实例对象
 *
 */
class PayPreferenceFactory : KoinComponent {
    /**
     * 依据支付分类结果选择对应的实例
     *
     * @return 返回对应的PayPreferenceItem实例对象
     */
    fun selectPreference(): PayPreferenceItem {
        val classifyResult = PayClassifier().getQuickPayClassifier()
        // Result 1, and any unrecognised value, gives RemovedPayPreference; 2 gives
        // AltPayPreference; 3 gives HwAliPayPreference.
        return when (classifyResult) {
            1 -> get<RemovedPayPreference>()
            2 -> get<AltPayPreference>()
            3 -> get<HwAliPayPreference>()
            else -> get<RemovedPayPreference>()
        }
    }
}
