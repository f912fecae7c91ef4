/*
 * Produces JSON payloads for the codeValue scenario and maps scanner result types to that
 * scenario's numeric typeId strings. Both functions are stateless companion helpers.
 */
package com.huawei.scanner.qrcodemodule.result

import com.huawei.base.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ScenarioPayloads {
    companion object {
        /**
         * The output has scenario set to codeValue, a codeValueInfo object with typeId and value,
         * and a labels array holding one object named codeValue. A JSONException yields an empty
         * string.
         */
        fun buildCodeValuePayload(typeId: String?, value: String?): String {
            try {
                val payload = JSONObject()
                val codeValueInfo = JSONObject()
                val labels = JSONArray()
                val label = JSONObject()
                label.put("name", "codeValue")
                labels.put(label)
                codeValueInfo.put("typeId", typeId)
                codeValueInfo.put("value", value)
                payload.put("scenario", "codeValue")
                payload.put("codeValueInfo", codeValueInfo)
                payload.put("labels", labels)
                return payload.toString()
            } catch (exception: JSONException) {
                Logger.e("PostImageUtil", "serviceData JSONException")
                return ""
            }
        }

        // 扫码类型映射为 codeValue 场景的 typeId
        fun mapScanTypeToId(scanType: String?): String {
            // Matching is exact and case-sensitive: cloud gives 5, while Cloud, null or any
            // unlisted type falls to 9.
            return when (scanType) {
                "WeChat" -> "1"
                "alipay" -> "2"
                "url" -> "3"
                "isbn" -> "4"
                "text" -> "6"
                "cloud" -> "5"
                else -> "9"
            }
        }
    }
}
