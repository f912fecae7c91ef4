/*
 * Sends payment-related analytics events through BasicReporter, each with a fixed numeric ID.
 * Every event except the pay click carries a JSON payload tagged with ability quick_scan. The
 * methods are independent and keep no state. Only reportSwitchOpen consults the saved pay method,
 * which resolvePayMethodCode reads from SwingCameraSettingStatusHelper and reduces to a one-letter
 * code.
 */
package com.huawei.scanner.swingcamera.report

import android.content.Context
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.paymodule.PayMethod
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * Class description: 支付打点
 */
class PayReporter : KoinComponent {
    companion object {
        /**
         * One-letter codes sent as the default field. PAY_NULL covers every pay method not matched
         * in resolvePayMethodCode.
         */
        private const val PAY_WEIXIN = "W"
        private const val PAY_ALI = "A"
        private const val PAY_HUAWEI = "H"
        private const val PAY_NULL = "0"
        private const val ABILITY = "quick_scan"

        private const val REPORT_ABILITY = "ability"

        private const val REPORT_CONFIRM = "confirm"

        private const val REPORT_SWITCH_OPEN = "open"

        private const val REPORT_DEFAULT = "default"

        private const val REPORT_RESULT = "result"

        private const val REPORT_SWITCH = "switch"

        private const val REPORT_MULTI = "multi"

        private const val REPORT_SRC = "src"
    }

    /**
     * 获取用户配置的支付方式
     */
    private fun resolvePayMethodCode(): String {
        // Any value not matched by the three branches falls to else and is sent as 0.
        return when (SwingCameraSettingStatusHelper.getPayMethod()) {
            PayMethod.WEIXIN_PAY -> PAY_WEIXIN
            PayMethod.ALI_PAY -> PAY_ALI
            PayMethod.HUAWEI_PAY -> PAY_HUAWEI
            else -> PAY_NULL
        }
    }

    /**
     * 支付点击
     */
    fun reportPayClick() {
        val content: Context = BaseAppUtil.getAppContext()
        // The only pay event with no payload; even ability is omitted.
        val eventID = 308
        BasicReporter.reportCommonEvent(content, eventID)
    }

    /**
     * 支付确认
     */
    fun reportConfirm(confirm: Int) {
        val content: Context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put(REPORT_CONFIRM, confirm)
        jsonObject.put(REPORT_ABILITY, ABILITY)
        BasicReporter.reportCommonWithJson(content, 288, jsonObject)
    }

    /**
     * 免密开关开启
     */
    fun reportSwitchOpen(isOpen: Boolean) {
        // The pay code is resolved before the branch, so the setting is read even when the second
        // branch leaves it out.
        val default = resolvePayMethodCode()
        var jsonObject: JSONObject? = null
        // Both branches send open as 1 or 0 together with ability. Only the first adds the default
        // pay code, so the payload shape depends on what Switches.alwaysTrue returns at call time.
        if (Switches.alwaysTrue()) {
            jsonObject = JSONObject()
            jsonObject.put(REPORT_SWITCH_OPEN, if (isOpen) 1 else 0)
            jsonObject.put(REPORT_DEFAULT, default)
            jsonObject.put(REPORT_ABILITY, ABILITY)
        } else {
            jsonObject = JSONObject()
            jsonObject.put(REPORT_SWITCH_OPEN, if (isOpen) 1 else 0)
            jsonObject.put(REPORT_ABILITY, ABILITY)
        }
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                282,
                jsonObject)
    }

    /**
     * 发起支付
     */
    fun reportPayStart() {
        val content = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put(REPORT_ABILITY, ABILITY)
        BasicReporter.reportCommonWithJson(content, 287,
                jsonObject)
    }

    /**
     * 支付结果
     */
    fun reportPayResult(payMethod: String) {
        val content: Context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        // payMethod is written under result exactly as passed, so the caller's string goes out
        // unchanged.
        jsonObject.put(REPORT_RESULT, payMethod)
        jsonObject.put(REPORT_ABILITY, ABILITY)
        BasicReporter.reportCommonWithJson(content, 285, jsonObject)
    }

    /**
     * 免密开关状态
     */
    fun reportSwitchStatus(switchStatus: Int) {
        val content: Context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put(REPORT_SWITCH, switchStatus)
        jsonObject.put(REPORT_ABILITY, ABILITY)
        BasicReporter.reportCommonWithJson(content, 283,
                jsonObject)
    }

    /**
     * 支付结果
     */
    fun reportPaymentResult(paymentResult: String, src: Int) {
        val content: Context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        // paymentResult is sent under the multi key and src as a number, next to ability.
        jsonObject.put(REPORT_MULTI, paymentResult)
        jsonObject.put(REPORT_SRC, src)
        jsonObject.put(REPORT_ABILITY, ABILITY)
        BasicReporter.reportCommonWithJson(content, 284, jsonObject)
    }
}
