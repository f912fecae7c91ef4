/*
 * Gson helpers that serialise any object, parse text into an object, or parse it into a
 * JsonObject. The parse methods log and return null when Gson reports a syntax error, and
 * parseJsonObject also returns null for valid JSON that is not an object.
 */
package com.huawei.decision.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.decision.DecisionLog;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    /**
     * One parser is shared by every call, while each Gson use creates a new Gson instance.
     */
    private static final JsonParser parser = new JsonParser();

    private JsonUtil() {}

    public static String toJson3(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T fromJson2(String json) {
        return fromJsonWithType(json,new TypeToken<T>() {}.getType());
    }

    public static <T> T fromJsonWithType(String json,Type type) {
        T object = null;
        try {
            object = new Gson().fromJson(json,type);
        } catch (JsonSyntaxException e) {
            DecisionLog.logError(TAG,"json2Bean failed");
        }
        return object;
    }

    public static JsonObject parseJsonObject(String jsonString) {
        JsonObject jsonObject = null;
        try {
            JsonElement jsonElement = parser.parse(jsonString);
            jsonObject = jsonElement.getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            DecisionLog.logError(TAG,"parseJson JsonSyntaxException");
        }
        return jsonObject;
    }
}
