/*
 * Builds the serviceData JSON string for a label upload. The label array goes under "labels", next
 * to a fixed app name, the app version from OsInfoUtil and fixed "0.0" versions. If building
 * fails, the method returns "" instead of throwing.
 */
package com.huawei.scanner.reporting

import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.OsInfoUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReportCloudDataUtil {
    private const val TAG = "ReportCloudDataUtil"

    /**
     * 构建上传标签的主体部分data的serviceData
     * @param jsonArray 识别之后且过滤之后的标签数组
     * @return 封装后的serviceJson
     */
    @JvmStatic
    fun buildServiceData(jsonArray: JSONArray?): String {
        try {
            val jsonObject = JSONObject()
            val appName = "HiVision"
            jsonObject.put("apkName", appName)
            jsonObject.put("apkVersion", OsInfoUtil.getAppVersion())
            jsonObject.put("serviceVersion", "0.0")
            jsonObject.put("engineVersion", "0.0")
            // With Android's JSONObject, putting null removes the key, so a null jsonArray yields
            // output without "labels".
            jsonObject.put("labels", jsonArray)
            return jsonObject.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "getServiceData JSONException")
        }
        // Reached only after a JSONException; callers get an empty string.
        return ""
    }
}
