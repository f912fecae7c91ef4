/*
 * Gson helpers that parse JSON array text into a list of a given class, parse one object after
 * sanitizing, and serialize. Parsing shares one lazily created Gson held in GsonHolder.
 */
package com.huawei.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Json-related tool classes
 */
public class JsonUtils {
    private static final String TAG = "JsonUtil";

    public static <T> List<T> fromJsonArray(String data, Class<T> clazz) {
        List<T> result1 = new ArrayList<>();
        JsonArray array;
        try {
            // A syntax error and a top-level value that is not an array both give the empty list;
            // getAsJsonArray throws IllegalStateException in the second case.
            array = new JsonParser().parse(data).getAsJsonArray();
        } catch (JsonSyntaxException exception) {
            Logger.logError(TAG, "fromJsonArray JsonSyntaxException:" + exception.getMessage());
            return result1;
        } catch (IllegalStateException exception) {
            Logger.logError(TAG, "fromJsonArray IllegalStateException:" + exception.getMessage());
            return result1;
        }
        for (JsonElement jsonElement : array) {
            T t = getGson().fromJson(jsonElement, clazz);
            result1.add(t);
        }
        return result1;
    }

    /**
     * Singleton pattern to obtain Gson instances
     *
     * @return Gson instances
     */
    public static Gson getGson() {
        return GsonHolder.gson;
    }

    /**
     * 将json字符串转换成指定的类对象
     *
     * @param json json
     * @param clazz 类对象
     * @param <T> 类类型
     * @return 类对象
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        T t;
        try {
            // The sanitizer rewrites loose input into well-formed JSON before Gson parses it; a
            // syntax error that remains returns null.
            json = JsonSanitizer.sanitize(json);
            t = getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Logger.logError(TAG, "jsonToBean JsonSyntaxException:" + e.getMessage());
            t = null;
        }
        return t;
    }

    public static String toJson2(Object object) {
        // Builds a new default Gson on each call instead of using the shared one; both have
        // default settings.
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Singleton pattern
     */
    private static class GsonHolder {
        /**
         * Created on first use of GsonHolder, which is the first getGson call, and reused after
         * that.
         */
        private static final Gson gson = new Gson();
    }
}
