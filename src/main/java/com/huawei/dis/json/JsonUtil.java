/*
 * Turns a JSON string into a Gson JsonObject without throwing. Empty or null input, malformed
 * text, and JSON that is not an object all produce a new empty object and a log line.
 */
package com.huawei.dis.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {
    /**
     * One parser instance is shared by all calls.
     */
    private static final JsonParser parser = new JsonParser();

    public static JsonObject parseObject(String json) {
        JsonObject jsonObject = new JsonObject();
        if (TextUtils.isEmpty(json)) {
            Log.w("DisClient::JsonUtil", "Input string is empty.");
            return jsonObject;
        }
        try {
            // getAsJsonObject throws IllegalStateException for arrays, primitives or JSON null,
            // which the catch turns into an empty result.
            return parser.parse(json).getAsJsonObject();
        } catch (IllegalStateException | JsonSyntaxException e) {
            Log.e("DisClient::JsonUtil", "Get json object got error.");
            return jsonObject;
        }
    }
}
