/*
 * OCR result that carries text, select-view and image rectangles. It is valid when jsonContent is
 * non-empty and the result is either partial or has final text.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class CsOcrResult(jsonContent: String) : OcrResult(jsonContent) {
    companion object {
        private const val TAG = "CsOcrResult"
    }

    var textRect: Rect? = null
    var selectViewRect: Rect? = null
    var imageRect: Rect? = null

    override fun isValidDivide(): Boolean {
        return !TextUtils.isEmpty(jsonContent) && !isFinalError()
    }

    private fun isFinalError(): Boolean {
        return !isPartial && !isFinalTextExist()
    }

    /**
     * Parses text as JSON and is true only when index lies inside the dialogue array and that
     * entry has a non-empty txt. For example, index 2 with two entries, or a missing index
     * (default -1), gives false, as does malformed JSON.
     */
    private fun isFinalTextExist(): Boolean {
        return try {
            val resultObject = JSONObject(text)
            val index = resultObject.optInt("index", -1)
            val textArray = resultObject.optJSONArray("dialogue")
            val totalSize = textArray?.length() ?: 0
            if (index in 0 until totalSize) {
                val textObj = textArray?.optJSONObject(index)
                !TextUtils.isEmpty(textObj?.optString("txt"))
            } else {
                false
            }
        } catch (e: JSONException) {
            Log.w(TAG, "isValidDivide JSONException.")
            false
        }
    }
}
