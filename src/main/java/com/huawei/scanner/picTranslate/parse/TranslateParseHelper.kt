/*
 * Reads one caller-named field from a JSON translation response and returns it either as a decoded
 * Bitmap or as plain text. Parse failures are logged and never thrown: the bitmap path returns
 * null and the text path returns an empty string.
 */
package com.huawei.scanner.picTranslate.parse

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import com.huawei.base.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * 图像翻译结果解析。
 */
object TranslateParseHelper {

    /**
     * 解析图像翻译返回的json中的图片json串信息。
     */
    @JvmStatic
    fun parseTranslateBitmap(result: String?, name: String): Bitmap? {
        if (result == null) {
            return null
        }
        var translate: String? = null
        val data: ByteArray
        try {
            val jsonObject = JSONObject(result)
            // A missing key makes getString throw JSONException, which ends in a null result.
            translate = jsonObject.getString(name)
            // Malformed Base64 throws IllegalArgumentException, which is caught below and also
            // gives null.
            data = Base64.decode(translate, Base64.DEFAULT)
        } catch (e: JSONException) {
            Logger.logError("TranslateParseHelper", "parseTranslateResult JSONException")
            return null
        } catch (ie: IllegalArgumentException) {
            Logger.logError("TranslateParseHelper", "parseTranslateResult IllegalArgumentException")
            return null
        }

        // When the decoded bytes are not a readable image, BitmapFactory returns null, so callers
        // get null for this case too.
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }

    /**
     * 解析图像翻译接口返回json串中的翻译后字符串信息。
     */
    @JvmStatic
    fun parseTranslateText(translateResult: String, name: String): String {
        var translateText = ""
        // Empty input skips parsing and returns "", the same result as malformed JSON or a missing
        // key.
        if (!TextUtils.isEmpty(translateResult)) {
            try {
                Logger.logInfo("TranslateParseHelper", "parsePicTranslateResult: $name")
                val jsonObject = JSONObject(translateResult)
                translateText = jsonObject.getString(name)
            } catch (e: JSONException) {
                Logger.logInfo("TranslateParseHelper", "parsePicTranslateResult:" + e.message)
            }
        }
        return translateText
    }
}
