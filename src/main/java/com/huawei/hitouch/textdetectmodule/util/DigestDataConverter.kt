/*
 * Parses a JSON digest string into a digest card bean, and separately reads the digestText field
 * from the same kind of string. Neither public method throws on bad input: blank or malformed text
 * gives null from the bean converter and an empty string from getDigestText.
 */
package com.huawei.hitouch.textdetectmodule.util

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import org.json.JSONException
import org.json.JSONObject

class DigestDataConverter {

    companion object {
        private const val TAG = "DigestDataConverter"
    }

    /**
     * Returns defaultString instead of throwing when getString raises JSONException, for example
     * when the key is missing.
     */
    private fun getStringWithDefault(jsonObject: JSONObject, key: String, defaultString: String): String {
        return try {
            jsonObject.getString(key)
        } catch (e: JSONException) {
            defaultString
        }
    }

    fun convertDigestTextToDataBean(digestText: String?): DigestNativeCardData? {
        var digestNativeCardData: DigestNativeCardData?
        if (TextUtils.isEmpty(digestText)) {
            return null
        }
        try {
            // The isEmpty check above already rules out null, so the empty fallback only satisfies
            // the type. Malformed JSON throws here and reaches the catch, which returns null.
            val jsonObject = JSONObject(digestText ?: "")
            digestNativeCardData = DigestNativeCardData().apply {
                url = getStringWithDefault(jsonObject, "url", "")
                title = getStringWithDefault(jsonObject, "title", "")
                imageUri = getStringWithDefault(jsonObject, "imageUri", "")
                mhtPath = getStringWithDefault(jsonObject, "mhtPath", "")
                description = getStringWithDefault(jsonObject, "description", "")
                source = getStringWithDefault(jsonObject, "source", "")
                appName = getStringWithDefault(jsonObject, "appName", "")
                // The raw JSON text is kept on the bean alongside the parsed fields.
                collectData = digestText ?: ""
            }
        } catch (exception: JSONException) {
            Logger.logInfo(TAG, "queryDigestCardData JSONException")
            digestNativeCardData = null
        }
        return digestNativeCardData
    }

    fun getDigestText(digestText: String?): String {
        if (digestText.isNullOrEmpty()) {
            return ""
        }
        var result = ""
        try {
            // optString gives an empty string when digestText is absent, so only malformed JSON
            // reaches the catch, and result stays empty there too.
            result = JSONObject(digestText).optString("digestText")
        } catch (e: JSONException) {
            Logger.logError(TAG, "[getDigestText] JSONException")
        }
        return result
    }
}
