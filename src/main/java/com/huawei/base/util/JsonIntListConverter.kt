/*
 * Turns lists of nullable integers into JSON text and back with one shared Gson instance, using
 * IntListTypeToken so parsing keeps the element type.
 */
package com.huawei.base.util

import android.text.TextUtils
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.Collections

class JsonIntListConverter {
    private val gson = Gson()

    fun toJson(someObjects: List<Int?>): String {
        return gson.toJson(someObjects)
    }

    fun fromJson(src: String): List<Int?> {
        // Empty text returns an immutable empty list without reaching Gson.
        if (TextUtils.isEmpty(src)) {
            return Collections.emptyList()
        }
        val type: Type = IntListTypeToken().type
        return gson.fromJson(src, type)
    }
}
