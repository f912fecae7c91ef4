/*
 * Sends analytics events about the pay-switch window through BasicReporter, each with a JSONObject
 * payload. The show, select and close reports follow the same steps. Each reads the pay types
 * available for currentPay from PaySwitchHelper and encodes them with payCodes. Each then sends
 * one of two event ids chosen by isSecondaryFlow. reportLightState is separate and always uses a
 * single event id with action and mode fields.
 */
package com.huawei.scanner.quickpayswitch.helper

import android.content.Context
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchHelper
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 切换支付按钮大数据上报器
 *
 * @param context 上报使用的 Context
 * @param currentPay 快捷支付切换的默认支付方式
 * @param isSecondaryFlow 决定上报使用哪一组事件 id
 */
class QuickPaySwitchBigDateReporter(
    private val context: Context,
    private val currentPay: PayMethod,
    private val isSecondaryFlow: Boolean
) : KoinComponent {
    /**
     * Both helpers are injected lazily by Koin and resolved on first use.
     */
    private val switchManager: PaySwitchHelper by inject()
    private val quickPayConfig: DemoVersionHelper by inject()

    /**
     * The code is written as the mode field of the window-close report.
     */
    enum class WindowCloseType(val code: Int) {
        CLOSE_BY_BUTTON(0),
        CLOSE_BY_CLICK_OTHER_PAY(1),
        CLOSE_BY_SUCCESSFULLY_PAY(2),
        CLOSE_BY_NOT_PAY(3)
    }

    /**
     * getValue throws NoSuchElementException for any PayMethod missing here, so every pay type
     * passed to the builders must be one of these five keys.
     */
    private val payCodes: Map<PayMethod, String> = mapOf(
        PayMethod.ALI_PAY to "A",
        PayMethod.HUAWEI_PAY to "H",
        PayMethod.WEIXIN_PAY to "W",
        PayMethod.UNION_PAY to "U",
        PayMethod.UNSELECT to "UNSELECT"
    )
    /**
     * 上报点亮灯的状态
     *
     * @param isOn 是否亮灯，上报的 action 为其取反
     * @param isMode 对应上报的 mode 字段
     */
    fun reportLightState(isOn: Boolean, isMode: Boolean) {
        // The action value is inverted: isOn true gives 0 and false gives 1. The mode value is not
        // inverted: isMode true gives 1.
        val jsonObj = JSONObject().apply {
            put("action", if (isOn) 0 else 1)
            put("mode", if (isMode) 1 else 0)
        }
        BasicReporter.reportEventWithJson(context, 299, jsonObj)
    }

    /**
     * 上报选择其他支付方式
     *
     * @param selectType 具体选择的支付方式
     */
    fun reportSelectPay(selectType: PayMethod) {
        val ops = switchManager.getAvailableConfigs(currentPay).map { it.payType }
        val json = buildClickOtherPayMessage(selectType, currentPay, ops)
        BasicReporter.reportEventWithJson(
            context,
            if (isSecondaryFlow) 300
            else 303,
            json
        )
    }

    /**
     * 上报切换支付弹窗已显示
     */
    fun reportWindowShown() {
        val ops = switchManager.getAvailableConfigs(currentPay).map { it.payType }
        val json = buildWindowShownMessage(currentPay, ops)
        BasicReporter.reportEventWithJson(
            context,
            if (isSecondaryFlow) 298
            else 302,
            json
        )
    }

    /**
     * 上报隐藏切换支付弹窗的方式
     *
     * @param windowCloseType 关闭弹窗的事件
     */
    fun reportWindowClose(windowCloseType: WindowCloseType) {
        val ops = switchManager.getAvailableConfigs(currentPay).map { it.payType }
        val json = buildWindowHideMessage(windowCloseType, currentPay, ops)
        BasicReporter.reportEventWithJson(
            context,
            if (isSecondaryFlow) 301
            else 304,
            json
        )
    }

    private fun buildClickOtherPayMessage(
        selectPay: PayMethod,
        defaultPay: PayMethod,
        list: List<PayMethod>
    ): JSONObject {
        return JSONObject().apply {
            put("select", payCodes.getValue(selectPay))
            put("default", payCodes.getValue(defaultPay))
            // The codes are concatenated with no separator. For example, ALI_PAY then WEIXIN_PAY
            // gives "AW", and an empty list gives an empty string.
            put("multi", list.joinToString(separator = "") { payCodes.getValue(it) })
            put("ability", "quick_pay")
        }
    }

    private fun buildWindowShownMessage(
        defaultPay: PayMethod,
        list: List<PayMethod>
    ): JSONObject {
        return JSONObject().apply {
            put("default", payCodes.getValue(defaultPay))
            put("multi", list.joinToString(separator = "") { payCodes.getValue(it) })
            // The demo flag is sent as the text "true" or "false", not as a JSON boolean.
            put("shop", quickPayConfig.isDemoVersion().toString())
            put("ability", "quick_pay")
        }
    }

    private fun buildWindowHideMessage(
        type: WindowCloseType,
        defaultPay: PayMethod,
        list: List<PayMethod>
    ): JSONObject {
        return JSONObject().apply {
            // For example, CLOSE_BY_NOT_PAY is sent as mode 3.
            put("mode", type.code)
            put("default", payCodes.getValue(defaultPay))
            put("multi", list.joinToString(separator = "") { payCodes.getValue(it) })
            put("shop", quickPayConfig.isDemoVersion().toString())
            put("ability", "quick_pay")
        }
    }
}
