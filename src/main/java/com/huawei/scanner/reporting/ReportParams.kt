/*
 * Holds session-wide report fields and builds the JSONObject payloads for scan, result and
 * confidence reports from them. The vars are set by callers beforehand and read at build time, so
 * the payloads reflect whatever values they hold at that moment. The result and confidence
 * builders branch on isNew: "old" gives "transactionid" "null" and "client_cloud" "old", while any
 * other value, null included, gives the source tag and "new". Null values passed to JSONObject.put
 * drop their key instead of storing null.
 */
package com.huawei.scanner.reporting

import android.text.TextUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.json.JSONObject

object ReportParams {
    @JvmStatic
    var source: String? = null
    @JvmStatic
    var name: String? = null
    @JvmStatic
    var gps: String? = null
    @JvmStatic
    var category: Long = 0

    @JvmStatic
    var traceInfo: String? = null
        /**
         * The setter is private, so only code inside ReportParams can assign traceInfo; none of
         * the shown methods read it.
         */
        private set
    @JvmStatic
    var sceneName: String? = null
        private set
    @JvmStatic
    var extraInfo: String? = null
        private set

    @JvmStatic
    var loadingTime = 0L
    @JvmStatic
    var detectTime = 0L
    @JvmStatic
    var analysisTime = 0L
    @JvmStatic
    var totalTime = 0L

    @JvmStatic
    var adjust = false
    /**
     * Copied into every payload as "click_mode" and defaults to "manual".
     */
    @JvmStatic
    var clickMode = "manual"

    /**
     * 构建上报的扫描内容
     * @param mode 模式
     * @param result 结果
     * @param loadingTime 耗时
     */
    @JvmStatic
    fun buildScanParams(mode: String?, result: Int, loadingTime: Long, isLock: Boolean): JSONObject {
        // Every payload from this builder has "result" set to the caller's value. category, name,
        // gps, source, transactionid and client_cloud are fixed to the string "null".
        val jsonObject = JSONObject()
        jsonObject.put("mode", mode)
        jsonObject.put("result", result)
        jsonObject.put("loadingtime", loadingTime)
        jsonObject.put("category", "null")
        jsonObject.put("name", "null")
        jsonObject.put("gps", "null")
        jsonObject.put("source", "null")
        jsonObject.put("transactionid", "null")
        jsonObject.put("client_cloud", "null")
        jsonObject.put("trace_id", BaseAppUtil.getEntryTag())
        jsonObject.put("adjust", if (adjust) 1 else 0)
        jsonObject.put("click_mode", clickMode)
        // The flag is inverted: isLock true gives "no" and false gives "yes".
        jsonObject.put("unlock", if (isLock) "no" else "yes")
        return jsonObject
    }

    /**
     * 构建扫描结果
     * @param mode 模式
     * @param loadingTime 耗时
     */
    @JvmStatic
    fun buildResultParams(mode: String?, loadingTime: Long, isNew: String?, isLock: Boolean): JSONObject {
        val jsonObject: JSONObject
        // TextUtils.equals is null-safe, so a null isNew falls to the "new" branch.
        if (TextUtils.equals(isNew, "old")) {
            jsonObject = JSONObject()
            jsonObject.put("mode", mode)
            jsonObject.put("result", 1)
            jsonObject.put("loadingtime", loadingTime)
            jsonObject.put("category", category)
            jsonObject.put("name", name)
            jsonObject.put("gps", gps)
            jsonObject.put("source", source)
            jsonObject.put("transactionid", "null")
            jsonObject.put("client_cloud", "old")
            jsonObject.put("adjust", if (adjust) 1 else 0)
            jsonObject.put("click_mode", clickMode)
            jsonObject.put("unlock", if (isLock) "no" else "yes")
        } else {
            jsonObject = JSONObject()
            jsonObject.put("mode", mode)
            jsonObject.put("result", 1)
            jsonObject.put("loadingtime", loadingTime)
            jsonObject.put("category", category)
            jsonObject.put("name", name)
            jsonObject.put("gps", gps)
            jsonObject.put("source", source)
            // Only the new branch reads BaseAppUtil.getSourceTag(). A null tag removes the key.
            jsonObject.put("transactionid", BaseAppUtil.getSourceTag())
            jsonObject.put("client_cloud", "new")
            jsonObject.put("adjust", if (adjust) 1 else 0)
            jsonObject.put("click_mode", clickMode)
            jsonObject.put("unlock", if (isLock) "no" else "yes")
        }
        return jsonObject
    }

    /**
     * 上报置信度
     * @param mode 扫描类型
     * @param loadingTime 耗时
     * @param nameScene 扫描结果
     * @param confidence 置信度
     */
    @JvmStatic
    fun buildConfidenceParams(
        mode: String?, loadingTime: Long, nameScene: String?, confidence: String?, isNew: String?
    ): JSONObject {
        // The trigger stays "" unless a condition below matches. When both match, reportEnabled is
        // assigned last and wins.
        var reportTrigger = ""
        if (BaseAppUtil.isPadMode()) {
            reportTrigger = "normal"
        }
        // This reads the reportEnabled property, not BasicReporter.isReportEnabled(), which
        // returns hitouchMode.
        if (BasicReporter.reportEnabled) {
            reportTrigger = "HiTouch"
        }

        val jsonObject: JSONObject
        if (TextUtils.equals(isNew, "old")) {
            jsonObject = JSONObject()
            jsonObject.put("mode", mode)
            jsonObject.put("result", 1)
            jsonObject.put("loadingtime", loadingTime)
            jsonObject.put("category", category)
            jsonObject.put("name", nameScene)
            jsonObject.put("gps", gps)
            jsonObject.put("source", source)
            // Unlike the other two builders, confidence payloads carry "confidence_value" and
            // "trigger" but no "unlock" or "trace_id".
            jsonObject.put("confidence_value", confidence)
            jsonObject.put("trigger", reportTrigger)
            jsonObject.put("transactionid", "null")
            jsonObject.put("client_cloud", "old")
            jsonObject.put("adjust", if (adjust) 1 else 0)
            jsonObject.put("click_mode", clickMode)
        } else {
            jsonObject = JSONObject()
            jsonObject.put("mode", mode)
            jsonObject.put("result", 1)
            jsonObject.put("loadingtime", loadingTime)
            jsonObject.put("category", category)
            jsonObject.put("name", nameScene)
            jsonObject.put("gps", gps)
            jsonObject.put("source", source)
            jsonObject.put("confidence_value", confidence)
            jsonObject.put("trigger", reportTrigger)
            jsonObject.put("transactionid", BaseAppUtil.getSourceTag())
            jsonObject.put("client_cloud", "new")
            jsonObject.put("adjust", if (adjust) 1 else 0)
            jsonObject.put("click_mode", clickMode)
        }
        return jsonObject
    }
}
