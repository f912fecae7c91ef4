/*
 * Wraps a shared Gson with HTML escaping disabled and turns parse or serialisation failures into
 * null or empty results. fromJson3 and tryFromJson deserialize into a class and return null for
 * empty input or bad JSON. toJson4 and toJsonWithType serialize, and toJsonExcludingAnnotated uses
 * a fresh Gson that skips FieldTarget fields. fromJsonToMap parses into an insertion-ordered
 * string map with a plain Gson. toJson and fromJson simply forward to toJson4 and fromJson3.
 */
package com.huawei.scanner.commonutil

import android.text.TextUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.scanner.common2.FieldTarget
import java.lang.reflect.Type

/**
 * 这是一个用于解析json数据的类
 *
 */
object GsonUtils {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    /**
     * 进行gson字段解析
     * @param jsonValue 需要解析的json字段
     * @param clazz json字段的类型
     */
    @JvmStatic
    fun <T> fromJson3(jsonValue: String?, clazz: Class<T>?): T? {
        var `object`: T? = null
        if (StringUtils.isEmptyElseNull(jsonValue)) {
            Logger.error("GsonUtils", "parseGsonValue jsonValue is empty ")
            return `object`
        }
        try {
            // Syntax errors and JSON that does not fit the class are logged and leave the result
            // null. The second catch also absorbs any other Exception, so nothing is thrown to the
            // caller.
            `object` = gson.fromJson(jsonValue, clazz)
        } catch (e: JsonParseException) {
            Logger.error("GsonUtils", "parseGsonValue JsonParseException")
        } catch (e: Exception) {
            Logger.error("GsonUtils", "parseGsonValue Exception")
        }
        return `object`
    }
    /**
     * 主动捕获Gson解析异常
     */
    @JvmStatic
    fun <T> tryFromJson(jsonValue: String?, clazz: Class<T>?): T? {
        var `object`: T? = null
        // This uses TextUtils for the emptiness check and, unlike fromJson3, logs nothing when the
        // input is empty.
        if (TextUtils.isEmpty(jsonValue)) {
            return `object`
        }
        try {
            `object` = gson.fromJson(jsonValue, clazz)
        } catch (e: JsonSyntaxException) {
            Logger.error("GsonUtils", "JsonSyntaxException")
        } catch (e: Exception) {
            Logger.error("GsonUtils", "Exception")
        }
        return `object`
    }

    /**
     * 转Json，主动捕获序列化异常
     */
    @JvmStatic
    fun toJson4(`object`: Any?): String? {
        // Null input returns null without serialising. toJsonInternal also returns null on a
        // RuntimeException, so a null result does not tell the two cases apart.
        return `object`?.let {
            toJsonInternal(gson, it)
        }
    }

    @JvmStatic
    fun toJson(`object`: Any?): String? = toJson4(`object`)

    @JvmStatic
    fun <T> fromJson(jsonValue: String?, clazz: Class<T>?): T? = fromJson3(jsonValue, clazz)

    /**
     * 转Json用，需要传入类的类型
     *
     * @param object      有类型限制的对象
     * @param type        转json的类型
     * @return String 返回json格式的字符串
     */
    @JvmStatic
    fun toJsonWithType(`object`: Any?, type: Type?): String? {
        return if (`object` == null) {
            null
        } else {
            // Unlike toJson4, serialisation errors are not caught here. The type argument lets
            // Gson use a declared generic type whose element types are not visible from the object
            // at runtime.
            gson.toJson(`object`, type)
        }
    }

    /**
     * 排除一个字段，需要给排除字段添加不序列化注解
     * 将Java对象转换为JSON字符串的方法
     *
     * @param object 被转换的对象
     * @return JSON字符串
     */
    @JvmStatic
    fun toJsonExcludingAnnotated(`object`: Any?): String? {
        return `object`?.let {
            // A new Gson is built on each call, so the exclusion strategy never affects the shared
            // instance used by the other methods.
            val gson = GsonBuilder().disableHtmlEscaping()
                    .setExclusionStrategies(AnnotationExclusionStrategy()).create()
            gson.toJson(`object`)
        }
    }
    /**
     * 主动捕获Gson序列化异常
     */
    private fun toJsonInternal(gson: Gson, `object`: Any): String? {
        var jsonString: String? = null
        try {
            jsonString = gson.toJson(`object`)
        } catch (e: RuntimeException) {
            // 序列化失败时返回null
        }
        return jsonString
    }

    @JvmStatic
    fun fromJsonToMap(jsonString: String?): LinkedHashMap<String, String> {
        if (StringUtils.isEmptyElseNull(jsonString)) {
            Logger.error("GsonUtils", "fromJsonToMap jsonString is empty ")
            return LinkedHashMap()
        }
        // The anonymous TypeToken subclass keeps the generic arguments, so Gson reads both keys
        // and values as String.
        val type = object : TypeToken<LinkedHashMap<String, String>>() {
        }.type
        try {
            // A nested object or array value, or a duplicate key, makes Gson throw. The catch then
            // falls through to an empty map, the same result as empty input.
            return Gson().fromJson(jsonString, type)
        } catch (e: JsonParseException) {
            Logger.error("GsonUtils", "fromJsonToMap JsonParseException")
        } catch (e: Exception) {
            Logger.error("GsonUtils", "fromJsonToMap Exception")
        }
        return LinkedHashMap()
    }

    private class AnnotationExclusionStrategy constructor() : ExclusionStrategy {
        override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
            // A field is skipped exactly when it carries FieldTarget, and shouldSkipClass never
            // excludes a whole class.
            return fieldAttributes.getAnnotation(FieldTarget::class.java) != null
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
}
