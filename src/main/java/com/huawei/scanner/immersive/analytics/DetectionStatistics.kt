/*
 * Reports immersive text-detection usage events through BasicReporter, each with a fixed event id
 * and, for most, a JSON payload. The only state is lastTime: reportScanStart stamps it, and
 * reportScanResult turns it into the elapsed scan time and then resets it, so a start should come
 * before each result.
 */
package com.huawei.scanner.immersive.analytics

import android.text.TextUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 沉浸式检测行为统计
 */
class DetectionStatistics {
    // 上次开始检测的时间
    private var lastTime = 0L

    /**
     * Returns "yes" when any one of three preference checks holds: the stored disclaimer string is
     * empty, the first-version flag reads true (which is also its value when unset), or the
     * disclaimer is up to date; otherwise returns "no".
     */
    private fun generateAuthorizeTag(): String {
        var authorizeTag = "no"
        if (TextUtils.isEmpty(PreferenceUtil.readString("disclaimer_confirmed_new", "")) ||
            PreferenceUtil.readBooleanOrDefault("first_personal_information_protection_version", true) ||
            PreferenceUtil.isDisclaimerUpToDate()) {
            authorizeTag = "yes"
        }
        return authorizeTag
    }

    /**
     * 页面展示上报事件
     */
    fun reportPageShow() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 424)
    }

    /**
     * 开始时上报事件
     */
    fun reportScanStart() {
        // Stamps the start so that reportScanResult can measure how long the scan took.
        lastTime = System.currentTimeMillis()
        val authorizeTag = generateAuthorizeTag()
        val json = JSONObject().apply {
            put("entrance", "camera_text")
            put("scanMode", "text")
            put("pad_mode", "vertical")
            put("authorize", authorizeTag)
            put("fold", 0)
            put("unlock", "yes")
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 1, json)
    }

    /**
     * 点击按钮上报
     */
    fun reportButtonClick(lang0: Int, lang1: Int, buttonType: String) {
        val json = JSONObject().apply {
            // Both indices are sent as strings here, while reportLineSelection sends its indices
            // as numbers.
            put("line", "$lang0")
            put("num", "$lang1")
            put("button", buttonType)
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 425, json)
    }

    /**
     * 页面隐藏上报
     */
    fun reportPageHide() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 426)
    }

    /**
     * 语言选择上报
     */
    fun reportLineSelection(lang0: Int, lang1: Int, num: Int) {
        val json = JSONObject().apply {
            put("line0", lang0)
            put("line1", lang1)
            put("scanMode", "-1")
            put("num", "$num")
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 3004, json)
    }

    /**
     * 检测结果上报
     */
    fun reportScanResult(status: Boolean) {
        val curTime = System.currentTimeMillis()
        // For example, a start at 1000 ms and a result at 3500 ms report a time of "2500".
        val interval = curTime - lastTime
        val statusText = if (status) "success" else "fail"
        val json = JSONObject().apply {
            put("result", statusText)
            put("time", "$interval")
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 423, json)
        // Clearing the start means the next result needs a fresh reportScanStart.
        lastTime = 0
    }
}
