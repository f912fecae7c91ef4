/*
 * Reads JSON text from app assets and either deserializes all of it or returns one string field
 * from it. Both paths load assets through FileUtil2.readAsset and keep each text in a static cache
 * keyed by asset name, so later calls for the same asset skip the read.
 */
package com.huawei.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonValueFetcher
 */
public class JsonValueFetcher {
    private static final String TAG = "JsonValueFetchUtil";

    /**
     * 缓存Json
     */
    private static Map<String, String> jsonCache = new HashMap<>(4);

    /**
     * get json bean
     *
     * @param context context
     * @param key     key
     * @param clazz   clazz
     * @param <T>     clazz
     * @return clazz
     */
    public static <T> T getJsonBean(Context context, String key, Class<T> clazz) {
        // The key is the asset name; a missing context, an empty key or an unreadable asset gives
        // null instead of a parse.
        String jsonArray = getJsonArrayText(context, key);
        return TextUtils.isEmpty(jsonArray) ? null
                : new Gson().fromJson(jsonArray, clazz);
    }

    /**
     * getJsonObject
     *
     * @param context context
     * @param key     key
     * @return JsonObject
     */
    public static JsonObject getJsonObject(Context context, String key) {
        String jsonArray = getJsonArrayText(context, key);
        // Same lookup as getJsonBean, parsed into a Gson JsonObject tree.
        return TextUtils.isEmpty(jsonArray) ? null
                : new Gson().fromJson(jsonArray, JsonObject.class);
    }

    /**
     * getJsonValue
     *
     * @param context context
     * @param file    file
     * @param key     key
     * @return json value
     */
    public static String getJsonValue(Context context, String file, String key) {
        Logger.logInfo(TAG, "getValue start");
        String value;
        // The empty string is also returned for an unreadable asset, a missing key or text that is
        // not a JSON object.
        if (context == null || TextUtils.isEmpty(file) || TextUtils.isEmpty(key)) {
            return "";
        }
        value = "";
        String jsonArrayValue = jsonCache.get(file);
        // Empty texts are never cached, so an asset that reads as empty is read again on the next
        // call.
        if (TextUtils.isEmpty(jsonArrayValue)) {
            jsonArrayValue = FileUtil2.readAsset(file, context);
            if (TextUtils.isEmpty(jsonArrayValue)) {
                Logger.logError(TAG, "get json from file error");
                return "";
            }
            jsonCache.put(file, jsonArrayValue);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonArrayValue);
            // getString throws JSONException when the key is absent; the error is logged and the
            // empty value stands.
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            Logger.logError(TAG, "get value error: " + e.getMessage());
        }
        Logger.logInfo(TAG, "getValue end");
        return value;
    }

    private static String getJsonArrayText(Context context, String key) {
        Logger.logInfo(TAG, "get jsonArrayValue start");
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String jsonArrayValue;

        jsonArrayValue = jsonCache.get(key);
        if (TextUtils.isEmpty(jsonArrayValue)) {
            jsonArrayValue = FileUtil2.readAsset(key, context);
            if (TextUtils.isEmpty(jsonArrayValue)) {
                Logger.logError(TAG, "get jsonArray from file error");
                return null;
            }
            jsonCache.put(key, jsonArrayValue);
        }
        // Uses the same cache as getJsonValue, so an asset read through either path is shared by
        // both.
        return jsonArrayValue;
    }
}
