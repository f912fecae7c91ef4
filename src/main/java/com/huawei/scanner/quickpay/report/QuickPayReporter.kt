/*
 * Builds analytics events for quick pay and sends them through BasicReporter with the application
 * context. Each public method fills a fresh JSONObject and passes it, with a QuickPayEvent code or
 * the shared entrance id, to reportEventWithJson; reportOpenStatus also sends a bare open event
 * first. Private helpers turn PayMethod values into one-letter codes and booleans into 0/1 or 1/-1
 * values, and multiPayCode joins these into one string. DemoVersionHelper, QuickPayModel and the
 * disclaimer preference are read at call time, and the class keeps no state between calls.
 */
package com.huawei.scanner.quickpay.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil.getAppContext
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter.reportEvent
import com.huawei.scanner.reporting.BasicReporter.reportEventWithJson
import com.huawei.scanner.quickpay.model.QuickPayModel
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import com.huawei.scanner.quickpay.wx.PayMethod
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class QuickPayReporter : KoinComponent {
    /**
     * 上报一码付开启状态
     *
     * @param payPresenter 支付状态，可为空
     *
     */
    fun reportOpenStatus(payPresenter: PayPresenter?) {
        // Two events go out per call: the plain open event, then the status payload. With a null
        // presenter every field falls back, so open and open_external become 0 and both default
        // fields become "0".
        reportEvent(getAppContext(), QuickPayEvent.QUICK_PAY_OPEN.code)
        val value = JSONObject()
        value.put("open", boolToInt(payPresenter?.isSupportedType()))
        value.put("default", payMethodCode(payPresenter?.getCurrentPayType()))
        value.put("open_external", boolToInt(payPresenter?.isPayEnabled()))
        value.put("default_external", payMethodCode(payPresenter?.getDefaultPayType()))
        value.put("ability", "quick_pay")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_OPEN_STATUS.code, value)
    }

    /**
     * 设置快速支付
     *
     */
    fun reportSwitch(payType: Boolean, isUseByThirdParty: Boolean) {
        // A third-party caller is tagged "internal" and the normal UI path "external"; every
        // method taking this flag uses the same mapping.
        val type = if (isUseByThirdParty) "internal" else "external"
        val value = JSONObject()
        value.put("switch", boolToInt(payType))
        value.put("type", type)
        value.put("ability", "quick_pay")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_SWITCH.code, value)
    }

    /**
     * 上报实际的一码付方式
     *
     * @param payType 支付类型
     * @param isUseByThirdParty true 调用方是第三方应用，false 正常走界面
     *
     */
    fun reportPayment(payType: PayMethod, isUseByThirdParty: Boolean) {
        // The result is a one-letter code; a PayMethod outside the six mapped values is reported
        // as "0".
        val result = payMethodCode(payType)
        val type = if (isUseByThirdParty) "internal" else "external"
        val value = JSONObject()
        value.put("result", result)
        value.put("type", type)
        value.put("ability", "quick_pay")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_PAYMENT.code, value)
    }

    /**
     * 默认支付
     *
     * @param payList 三方支付
     * @param defaultPay 默认支付
     * @param src 默认支付来源
     * @param isUseByThirdParty true 调用方是第三方应用，false 正常走界面
     *
     */
    fun reportDefaultPayment(
        payList: Map<PayMethod, Boolean>,
        defaultPay: PayMethod,
        src: Int,
        isUseByThirdParty: Boolean
    ) {
        // Example: payList {HUAWEI_PAY=true, ALI_PAY=false, WEIXIN_PAY=true} with defaultPay
        // ALI_PAY gives multi "H1A0W1".
        val multi = multiPayCode(payList, defaultPay)
        val type = if (isUseByThirdParty) "internal" else "external"
        val value = JSONObject()
        value.put("multi", multi)
        // src is sent unchanged, with no range check.
        value.put("src", src)
        value.put("type", type)
        value.put("ability", "quick_pay")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_DEFAULT_PAYMENT.code, value)
    }

    /**
     * 取消一码付声明
     *
     * @param isUseByThirdParty true 调用方是第三方应用，false 正常走界面
     *
     */
    fun reportCancelBox(isUseByThirdParty: Boolean) {
        val type = if (isUseByThirdParty) "internal" else "external"
        val value = JSONObject()
        value.put("type", type)
        value.put("ability", "quick_pay")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_CANCEL_BOX.code, value)
    }

    /**
     * 声明框点击结果
     *
     * @param confirm disclaimer
     */
    fun reportDisclaimer(confirm: Int) {
        val value = JSONObject()
        value.put("confirm", confirm)
        value.put("ability", "quick_pay")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_DISCLAIMER.code, value)
    }

    /**
     * 一码付支付结果
     *
     * @param payMethod 支付方式
     * @param isUseByThirdParty true 调用方是第三方应用，false 正常走界面
     *
     */
    fun reportPaySuccess(
        payMethod: PayMethod,
        hasParkingPlugin: Boolean,
        isUseByThirdParty: Boolean
    ) {
        val type = if (isUseByThirdParty) "internal" else "external"
        val result = payMethodCode(payMethod)
        val value = JSONObject()
        value.put("state", 0)
        value.put("result", result)
        // shop is written as the text "true" or "false", not as a JSON boolean, matching the
        // string form used by the demo-version fields.
        value.put("shop", if (hasParkingPlugin) "true" else "false")
        value.put("type", type)
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_PAY_SUCCESS.code, value)
    }

    /**
     * 一码付引导框结果
     *
     * @param state 状态
     * @param page 页面
     * @param confirm disclaimer
     *
     */
    fun reportDialog(state: Int, page: Int, confirm: Int) {
        // All three values are sent unchanged; unlike most events here, this payload carries no
        // ability field.
        val value = JSONObject()
        value.put("state", state)
        value.put("page", page)
        value.put("confirm", confirm)
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_DIALOG.code, value)
    }

    /**
     * 上报一码付入口
     *
     */
    fun reportHivisionEntrance() {
        val value = JSONObject()
        value.put("entrance", "quick_pay")
        // The helper is resolved from Koin on each call, and its isDemoVersion result is sent as
        // the text "true" or "false".
        val demoService = get<DemoVersionHelper>()
        value.put("shop", demoService.isDemoVersion().toString())
        // "yes" only when the stored disclaimer is up to date; an outdated or never-accepted
        // disclaimer both report "no".
        val authorize =
            if (PreferenceUtil.isDisclaimerUpToDate()) {
                "yes"
            } else {
                "no"
            }
        value.put("authorize", authorize)
        // Sent under the shared entrance id from ReportEventId rather than a QuickPayEvent code.
        reportEventWithJson(getAppContext(), ReportEventId.HIVISION_ENTRANCE.code, value)
    }

    /** 一码付对外错误上报 参数：-default(默认支付) 默认支付：一码付内部默认支付方式 */
    fun reportExternalError() {
        val quickPayModel = get<QuickPayModel>()
        // The default is read from the model at call time; a value with no mapped letter is
        // reported as "0".
        val defaultPayType = quickPayModel.getDefaultPayType()
        val value = JSONObject()
        value.put("default", payMethodCode(defaultPayType))
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_EXTERNAL_ERROR.code, value)
    }

    /**
     * 单次拦截上报
     *
     */
    fun reportSingleInterceptStart() {
        val value = JSONObject()
        val demoService = get<DemoVersionHelper>()
        value.put("shop", demoService.isDemoVersion().toString())
        // Single and continuous intercepts share one event code and differ only in the type field.
        value.put("type", "single")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_INTERCEPT_START.code, value)
    }

    /**
     * 连续拦截上报
     *
     */
    fun reportContinuousInterceptStart() {
        val value = JSONObject()
        val demoService = get<DemoVersionHelper>()
        value.put("shop", demoService.isDemoVersion().toString())
        value.put("type", "continuous")
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_INTERCEPT_START.code, value)
    }

    /** 一码付误报 */
    fun reportNegative() {
        val value = JSONObject()
        val demoService = get<DemoVersionHelper>()
        value.put("shop", demoService.isDemoVersion().toString())
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_NEGATIVE.code, value)
    }

    /**
     * 一码付连续拦截误报
     *
     * @param count 拦截时间
     */
    fun reportContinuousNegative(count: Long) {
        val value = JSONObject()
        val demoService = get<DemoVersionHelper>()
        value.put("shop", demoService.isDemoVersion().toString())
        // The count is sent as its decimal text under the key "time".
        value.put("time", count.toString())
        reportEventWithJson(getAppContext(), QuickPayEvent.QUICK_PAY_CONTINUOUS_NEGATIVE.code, value)
    }

    /**
     * Appends one letter plus a status for each map entry, in the map's iteration order; the
     * HUAWEI and ALI variants share a letter, so both entries of a pair add the same letter. Keys
     * other than the six mapped methods add nothing, and an empty map yields "".
     */
    private fun multiPayCode(payList: Map<PayMethod, Boolean>, pay: PayMethod): String {
        var result = ""
        payList.forEach { (key, value) ->
            result +=
                when (key) {
                    PayMethod.HUAWEI_PAY,
                    PayMethod.HUAWEI_OUT_PAY -> "H" + payMethodValue(pay, key.name, value)
                    PayMethod.ALI_PAY,
                    PayMethod.ALI_OUT_PAY -> "A" + payMethodValue(pay, key.name, value)
                    PayMethod.WEIXIN_PAY -> "W" + payMethodValue(pay, key.name, value)
                    PayMethod.UNION_PAY -> "U" + payMethodValue(pay, key.name, value)
                    else -> ""
                }
        }
        return result
    }

    /**
     * The entry whose enum name equals the default method is marked "0" whatever its flag; every
     * other entry is "1" when its flag is true and "-1" when false.
     */
    private fun payMethodValue(pay: PayMethod, key: String, value: Boolean): String {
        return if (pay.name == key) {
            "0"
        } else boolToString(value)
    }

    /**
     * Both HUAWEI variants collapse to "H" and both ALI variants to "A"; null and any unmapped
     * method give "0".
     */
    private fun payMethodCode(pay: PayMethod?): String {
        return when (pay) {
            PayMethod.HUAWEI_PAY,
            PayMethod.HUAWEI_OUT_PAY -> "H"
            PayMethod.ALI_PAY,
            PayMethod.ALI_OUT_PAY -> "A"
            PayMethod.WEIXIN_PAY -> "W"
            PayMethod.UNION_PAY -> "U"
            else -> "0"
        }
    }

    /**
     * Null counts as 0, so a missing presenter reads the same as a disabled feature.
     */
    private fun boolToInt(input: Boolean?): Int {
        return if (input == null) {
            0
        } else {
            if (input) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Disabled is "-1" rather than "0", which keeps it apart from the "0" that payMethodValue uses
     * for the default method.
     */
    private fun boolToString(input: Boolean): String {
        return if (input) {
            "1"
        } else {
            "-1"
        }
    }
}
