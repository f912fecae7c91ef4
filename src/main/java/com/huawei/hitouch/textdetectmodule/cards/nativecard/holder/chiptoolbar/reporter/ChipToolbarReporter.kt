/*
 * Builds JSON payloads for chip toolbar events and sends each one through BasicReporter with the
 * app context and a numeric event id. Each payload carries the package name, which is read from
 * the injected TriggerInfo on every call, along with an "interface" string. The card type is
 * included too, except for clicks that have a blank type. The companion holds the event ids and
 * the shared codes that callers and view holders pass in.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter

import app.trigger.TriggerInfo
import com.huawei.base.report.SwitchHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChipToolbarReporter : KoinComponent {

    /**
     * Koin resolves this lazily on first use, so a TriggerInfo binding must exist before any
     * report method runs.
     */
    private val contentSensorClient: TriggerInfo by inject()

    /**
     * Re-read on every access, so each report carries the trigger package at call time rather than
     * one captured at construction.
     */
    private val packageName: String
        get() = contentSensorClient.getTriggerPackageName()

    /**
     * 上报卡片是否能被展示
     * @param type 卡片类型
     */
    fun reportCanShowToolbar(type: String, source: Int = SOURCE_PANEL_CONTENT_SELECTION) {
        // Here the interface field reflects the global SwitchHolder state, "1" when enabled and
        // "0" otherwise, rather than a caller-supplied code.
        val interfaceString: String = if (SwitchHolder.isEnabled()) {
            "1"
        } else {
            "0"
        }
        val jsonObject = JSONObject().apply {
            put("type", type)
            put("package", packageName)
            put("interface", interfaceString)
        }
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), REPORT_CAN_SHOW_TOOLBAR_FIELD, jsonObject
        )
    }

    /**
     * 上报工具栏按钮点击
     * @param type 卡片类型，为空时不上报
     */
    fun reportClickToolbarBtn(reportField: Int, interfaceCode: Int, type: String? = null) {
        val jsonObject = JSONObject().apply {
            // A null or blank type only drops the "type" key and the event is still sent; for
            // example, type " " produces just package and interface.
            if (type.isNullOrBlank()) {
                put("package", packageName)
                put("interface", interfaceCode.toString())
            } else {
                put("type", type)
                put("package", packageName)
                put("interface", interfaceCode.toString())
            }
        }
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), reportField, jsonObject
        )
    }

    /**
     * 上报卡片是否展示
     */
    fun reportShowToolbar(type: String, interfaceCode: Int) {
        val jsonObject = JSONObject().apply {
            put("type", type)
            put("package", packageName)
            put("interface", interfaceCode.toString())
        }
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), REPORT_SHOW_TOOLBAR_FIELD, jsonObject
        )
    }

    companion object {
        /**
         * These are the event ids given to BasicReporter; the two private ones are used only by
         * this class, while the public click ids are supplied by callers as reportField.
         */
        private const val REPORT_CAN_SHOW_TOOLBAR_FIELD = 346

        private const val REPORT_SHOW_TOOLBAR_FIELD = 347

        const val REPORT_CLICK_PHONE_NUM = 348

        const val REPORT_CLICK_EMAIL = 349

        const val REPORT_CLICK_URL = 350

        const val REPORT_CLICK_EXPRESS = 351

        const val REPORT_CLICK_HOTWORDS = 352

        const val REPORT_CLICK_TIME = 353

        const val REPORT_CLICK_COMPANY = 354

        const val REPORT_CLICK_TAXI_AND_MAP = 355

        const val REPORT_CLICK_FLIGHT = 356

        /**
         * BaseSelectionViewHolder passes SOURCE_PANEL_SEGMENT_NATIVE_CARD as the interface code of
         * its show report.
         */
        const val SOURCE_PANEL_CONTENT_SELECTION = 0

        const val SOURCE_PANEL_SEGMENT_NATIVE_CARD = 1

        const val REPORT_ACTION_CALL = "call"

        const val REPORT_ACTION_SEND_SMS = "send_sms"

        const val REPORT_ACTION_NEW_CONTACTS = "new_contacts"

        const val REPORT_ACTION_COMPANY = "company"

        const val REPORT_ACTION_TAXI = "taxi"

        const val REPORT_ACTION_NAVIGATE = "navigate"

        const val LEVEL_ONE_PANEL = "0"

        const val TEXT_EXTRACTION_PANEL = "1"

        const val CLICK_ACTION = "0"
    }

}
