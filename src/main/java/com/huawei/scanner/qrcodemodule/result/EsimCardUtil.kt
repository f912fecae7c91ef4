/*
 * Decides whether a scanned string is an eSIM activation code and whether this device can act on
 * one. isEsimSupported combines the pattern test in isEsimCard with hasEsimFeature, which checks a
 * system feature and an installed package. Both helpers are stateless and may be called in any
 * order.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.pm.PackageManager
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import java.util.regex.Pattern

object EsimCardUtil {
    /**
     * 判断扫码内容是否为eSim卡码
     *
     * @param qrCode 扫码原始信息
     * @return eSim卡扫码结果true,非eSim卡扫码结果false
     */
    fun isEsimCard(qrCode: String): Boolean {
        if (TextUtils.isEmpty(qrCode)) {
            return false
        }

        // matches() requires the whole string to fit: a 1$ or LPA:1$ prefix, then at least one
        // non-whitespace character. So LPA:1$abc passes, while LPA:1$ a (with a space) and a bare
        // 1$ fail.
        val isEsimCard: Boolean =  Pattern.compile("^((1\\$)|(LPA:1\\$))[\\S]+").matcher(qrCode).matches()
        return when (isEsimCard) {
            true -> {
                Logger.i("EsimCardUtil", "is eSim card code")
                true
            }
            
            else -> {
                Logger.i("EsimCardUtil", "is not eSim card code")
                false
            }
        }
    }

    /**
     * 当前设备是否支持eSim卡扫码结果
     *
     * @param code 扫码原始信息
     * @return true有eSIM 卡功能，false没有eSim 卡功能
     */
    fun isEsimSupported(code: String): Boolean {
        // isEsimCard runs first and short-circuits, so the feature and package lookups happen only
        // for codes that match the pattern.
        var result: Boolean = (isEsimCard(code) && hasEsimFeature())
        return when (result) {
            // 是eSim卡扫码并且包含eSim服务
            true -> {
                Logger.i("EsimCardUtil", "has esim SystemFeature!")
                true
            }

            else -> false
        }
    }

    /**
     * 包含eSim相关服务
     *
     * @return eSim相关服务true包含，false不包含
     */
    private fun hasEsimFeature(): Boolean {
        val packageManager: PackageManager = BaseAppUtil.getAppContext().getPackageManager()
        val hasEuiccFeature: Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC)
        return hasEuiccFeature && PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.huawei.esimmanager")
    }
}
