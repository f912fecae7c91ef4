/*
 * Sends analytics events for keyword extraction. Event 11 is sent once per extracted keyword,
 * event 12 for a keyword returned to the browser, and event 13 for an exception type. Every event
 * carries the current session ID. The first two also carry the triggering app's package name, the
 * text setting type and the caller's source type.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.reporter

import com.huawei.base.report.SessionHolder
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.trigger.TriggerInfo

/**
 * KeyWordNlu上报
 */
class KeyWordNluReporter : KoinComponent {
    /**
     * Resolved lazily through Koin on first use, and it supplies the trigger package name.
     */
    private val contentSensorInterface: TriggerInfo by inject()

    // 多次提取关键词情况上报
    fun reportNluExtractKeyword(nluResult: List<String>?, sourceType: String) {
        val packageName = contentSensorInterface.getTriggerPackageName()
        val type: String = getTextSettingType()

        // A null list returns here after the package and type are read. An empty list sends
        // nothing. A repeated keyword is reported once for each time it appears.
        val keywords = nluResult ?: return
        for (keyword in keywords) {
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(), 11, JSONObject().apply {
                    put("package", packageName)              // 识别的包名
                    put("type", type)              // full-screen: 全屏识词; area: 划词抽词
                    put("word", keyword)                     // 提取到的关键词
                    put("source", sourceType)
                    put("sessionID", SessionHolder.getSessionId()) // 会话 session ID
                })
        }
    }

    // 返回浏览器的关键词上报
    fun reportReturnBrowserKeyword(keyWord: String, sourceType: String) {
        val packageName = contentSensorInterface.getTriggerPackageName()
        val type: String = getTextSettingType()

        // A single event is sent for one keyword, with the same fields as event 11.
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), 12, JSONObject().apply {
                put("package", packageName)              // 识别的包名
                put("type", type)              // full-screen: 全屏识词; area: 划词抽词
                put("word", keyWord)                     // 提取到的关键词
                put("source", sourceType)
                put("sessionID", SessionHolder.getSessionId()) // 会话 session ID
            })
    }

    // NluKeyWord异常上报
    fun reportNluKeyWordException(type: String) {
        // Only the type and session are sent, without the package or setting fields.
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), 13, JSONObject().apply {
                put("type", type)              // 异常类型
                put("sessionID", SessionHolder.getSessionId()) // 会话 session ID
            })
    }

    // 文本识别设置类型：0 为 full-screen，其余为 area
    private fun getTextSettingType(): String {
        // When the preference is unset it reads as 0, so the result is "full-screen"; a stored 1
        // gives "area".
        return if (DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getAppContext()).getPrefInt(
                "text_advance_setting", 0
            ) == 0) {
            "full-screen"
        } else {
            "area"
        }
    }
}
