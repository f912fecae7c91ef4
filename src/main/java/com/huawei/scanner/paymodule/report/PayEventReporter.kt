/*
 * Builds pay-channel analytics events. Each report method sends a JSON payload under its own event
 * id (298 and 300 to 304). Every payload carries the default channel's letter, the letters of all
 * channels in payChannels, and the ability string given at construction. Channel ints become
 * one-letter codes through getChannelCode. The default channel and the channel list are read again
 * on each report, so changes to payChannels or to the stored preference show up in the next event.
 */
package com.huawei.scanner.paymodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.paymodule.PayMethod
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class PayEventReporter(private val defaultChannel: String?, private val ability: String) {

    private var enabled: Boolean = true

    var payChannels: List<PayMethodItemData>? = null

    val isEnabled: Boolean
        get() = enabled

    /**
     * Looks up an int through PreferenceUtil.readInt keyed by defaultChannel; when defaultChannel
     * is null the mode is 0.
     */
    private val defaultMode: Int
        get() = defaultChannel?.let { PreferenceUtil.readInt(defaultChannel, 0) } ?: 0

    private val defaultSymbol: String
        get() = getChannelCode(defaultMode)

    /**
     * Concatenates one letter per listed channel, for example Ali Pay then Huawei Pay gives "AH";
     * a null or empty list gives "".
     */
    private val multiCodes: String
        get() = StringBuilder().apply {
            payChannels?.forEach { append(getChannelCode(it.payMethod.code)) }
        }.toString()

    /**
     * Event 300 carries the chosen channel's letter next to the default and the full list.
     */
    fun reportSelect(channelId: Int) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 300, JSONObject().apply {
            put("select", getChannelCode(channelId))
            put("default", defaultSymbol)
            put("multi", multiCodes)
            put("ability", ability)
        })
    }

    /**
     * The source int is sent as a string and shop is always "false".
     */
    fun reportSourceClick(source: Int) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 298, JSONObject().apply {
            put("default", defaultSymbol)
            put("multi", multiCodes)
            put("shop", "false")
            put("ability", ability)
            put("source", source.toString())
        })
    }

    /**
     * Event 301 sends mode as a number, unlike source in event 298.
     */
    fun reportModeSelect(mode: Int) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 301, JSONObject().apply {
            put("mode", mode)
            put("default", defaultSymbol)
            put("multi", multiCodes)
            put("shop", "false")
            put("ability", ability)
        })
    }

    fun reportSelectChange(channelId: Int) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 303, JSONObject().apply {
            put("select", getChannelCode(channelId))
            put("default", defaultSymbol)
            put("multi", multiCodes)
            put("ability", ability)
        })
    }

    fun reportDefaultShow() {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 302, JSONObject().apply {
            put("default", defaultSymbol)
            put("multi", multiCodes)
            put("ability", ability)
        })
    }

    fun reportModeChange(mode: Int) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 304, JSONObject().apply {
            put("mode", mode)
            put("default", defaultSymbol)
            put("multi", multiCodes)
            put("ability", ability)
        })
    }

    fun setEnabled(isEnable: Boolean) {
        enabled = isEnable
    }

    /**
     * Unknown codes, including the 0 that defaultMode falls back to, map to "0".
     */
    private fun getChannelCode(code: Int): String {
        return when (code) {
            PayMethod.ALI_PAY.code -> "A"
            PayMethod.WEIXIN_PAY.code -> "W"
            PayMethod.HUAWEI_PAY.code -> "H"
            else -> "0"
        }
    }
}
