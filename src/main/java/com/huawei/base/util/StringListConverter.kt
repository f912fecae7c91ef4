/*
 * Converts a list of strings to a JSON array and back using one Gson instance. fromJson returns an
 * empty list for empty input and for malformed JSON, which is logged.
 */
package com.huawei.base.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.huawei.base.log.Logger
import java.util.Collections

class StringListConverter {
    private val gson = Gson()

    fun toJson(someObjects: List<String>): String {
        return gson.toJson(someObjects)
    }

    fun fromJson(src: String): List<String> {
        if (TextUtils.isEmpty(src)) {
            return Collections.emptyList()
        }
        // The anonymous TypeToken subclass keeps the List<String> element type that erasure would
        // otherwise drop.
        val stringListTypeToken : java.lang.reflect.Type = object : TypeToken<List<String>>() {}.getType()
        try {
            return gson.fromJson(src, stringListTypeToken)
        } catch (e: JsonSyntaxException) {
            // when trigger exception here, just ignore it
            Logger.logError("StringTypeConverter", "JsonSyntaxException: stringToSomeObjectList")
            return emptyList()
        }
    }
}
