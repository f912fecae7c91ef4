/*
 * Turns a notify result map into the JSON string returned to callers, and builds the explicit
 * intent for binding the decision service. convertResultOfNotify asks getResultFormat which of the
 * "result" or "response" entries to read. checkResultFormat classifies that entry's JSON as format
 * 0 (has "event"), 1 (has "events" or "context") or -1. Format 0 is re-serialised as it is, format
 * 1 is rebuilt by buildNotifyPayload with versioned wrappers and a session, and -1 returns the
 * input map serialised. JsonUtil does all the parsing and serialising.
 */
package com.huawei.decision.data;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.decision.DecisionLog;
import com.huawei.decision.session.Session2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class DataTransformationUtil {
    private static final String TAG = "DataTransformationUtil";

    /**
     * Looked up before RESPONSE in both format detection and extraction, so a map holding both
     * keys is judged by "result" alone.
     */
    private static final String RESULT = "result";

    private static final String RESULT_FORMAT_INVALID_LOG = "notify result json's format is invalid, returning empty string!";

    private static final String RESULT_FORMAT_APK2_MESSAGE = "notify result json comes from APK 2.0, start to convert!";

    private static final String RESULT_FORMAT_APK3_MESSAGE = "notify result json comes from APK 3.0, no need to convert!";

    private static final String CANNOT_CHECK_DATA_RES = "Cannot check data validity, result is invalid!";

    private static final String CONVERT_NOTIFY_RESULT_ENTER = "convertResultOfNotify enter";

    private static final String FORMAT_CONVERT_NOTIFY_RESULT_WITH = "action not null, processing result of format %s";

    private static final String CONVERT_NOTIFY_RESULT_END = "convertResultOfNotify end";

    private static final String EVENTS = "events";

    private static final String EVENT = "event";

    private static final String CONTENT = "content";

    private static final String CONTEXT = "context";

    private static final String SESSION = "session";

    private static final String RESPONSE = "response";

    private static final String EVENT_DATAS = "eventDatas";

    private static final String CONTENT_DATAS = "contentDatas";

    private static final String CONTENT_VERSION = "contentVersion";

    private static final String EVENT_VERSION = "eventVersion";

    static {
        buildActionMap();
    }

    /**
     * Builds a new map on every call, from each of eleven short action names to its full action
     * string.
     */
    private static HashMap<String,String> buildActionMap() {
        HashMap<String,String> actionMap = new HashMap<>();
        actionMap.put("registerScenes","huawei.decision.scene.registerScenes");
        actionMap.put("unregisterScenes","huawei.decision.scene.unregisterScenes");
        actionMap.put("subscribeEvents","huawei.decision.event.subscribeEvents");
        actionMap.put("unsubscribeEvents","huawei.decision.event.unsubscribeEvents");
        actionMap.put("queryScenes","huawei.decision.scene.queryScenes");
        actionMap.put("queryEvents","huawei.decision.event.queryEvents");
        actionMap.put("queryIntents","huawei.decision.intent.queryIntents");
        actionMap.put("queryEnteringScenes","huawei.decision.scenes.queryEnteringScenes");
        actionMap.put("enableIntentModeling","huawei.decision.intent.enableIntentModeling");
        actionMap.put("queryEnableStatus","huawei.decision.intent.queryEnableStatus");
        actionMap.put("sortIntents","huawei.decision.intent.sortIntents");
        return actionMap;
    }

    /**
     * A "context" array goes under content.contentDatas and an "events" array under
     * event.eventDatas, each tagged with version "1.0". The map is serialised again so
     * parseJsonArray can pull the field out as a Gson array, and a value that is not an array
     * becomes an empty one. A map with neither key gives an empty payload.
     */
    private static Map<String,Object> buildNotifyPayload(Map<String,Object> map) {
        Map<String,Object> payload = new HashMap<>();

        if (map.containsKey(CONTEXT)) {
            JsonArray array = parseJsonArray(JsonUtil.toJson3(map),CONTEXT);

            Map<String,Object> content = new HashMap<>();
            content.put(CONTENT_DATAS,array);
            content.put(CONTENT_VERSION,"1.0");
            payload.put(CONTENT,content);
        }

        if (map.containsKey(EVENTS)) {
            JsonArray array = parseJsonArray(JsonUtil.toJson3(map),EVENTS);

            Map<String,Object> event = new HashMap<>();
            event.put(EVENT_DATAS,array);
            event.put(EVENT_VERSION,"1.0");
            payload.put(EVENT,event);
        }

        return payload;
    }

    /**
     * Only whether action is empty matters; its value does not change the output. Example:
     * {"response":"{\"events\":[\"a\"]}"} is format 1 and yields event.eventDatas ["a"] with
     * eventVersion "1.0", plus "session":{} because there is no session entry and an empty
     * Session2 serialises to {}.
     */
    public static String convertResultOfNotify(String action, Map<String,Object> result) {
        DecisionLog.logDebug(TAG,CONVERT_NOTIFY_RESULT_ENTER);
        if (result == null || result.isEmpty()) {
            DecisionLog.logWarning(TAG,"result is null or empty");
            return "";
        }
        if (TextUtils.isEmpty(action)) {
            DecisionLog.logWarning(TAG,"action should not be empty, return empty string");
            return "";
        }

        int format = getResultFormat(result);

        DecisionLog.logDebug(TAG,String.format(Locale.ENGLISH,FORMAT_CONVERT_NOTIFY_RESULT_WITH,format));

        // An unrecognised shape is not converted: the whole input map is returned, serialised
        // unchanged.
        if (format == -1) {
            DecisionLog.logDebug(TAG,RESULT_FORMAT_INVALID_LOG);
            return JsonUtil.toJson3(result);
        }

        // Reads the key the format was detected from. A non-String value is serialised first.
        String response = extractResponseString(result,format);

        // Not null here, because checkResultFormat already parsed this same string into a map.
        Map<String,Object> responseMap = JsonUtil.fromJson2(response);

        // 如果格式为APK3.0，则无需转换
        if (format == 0) {
            DecisionLog.logDebug(TAG,RESULT_FORMAT_APK3_MESSAGE);
            return JsonUtil.toJson3(responseMap);
        }
        DecisionLog.logDebug(TAG,RESULT_FORMAT_APK2_MESSAGE);
        // 否则，先获取会话信息
        Object session = new Session2();
        // Falls back to an empty Session2 unless the map holds a session entry.
        if (responseMap.get(SESSION) != null) {
            session = responseMap.get(SESSION);
        }
        // 再转换响应数据
        Map<String,Object> responseData = buildNotifyPayload(responseMap);
        // Added after the payload is built, so format 1 output always has a session key: either
        // the response's own value or the empty Session2.
        responseData.put(SESSION,session);

        DecisionLog.logDebug(TAG,CONVERT_NOTIFY_RESULT_END);
        return JsonUtil.toJson3(responseData);
    }

    /**
     * Package, action and component are all set, so the intent resolves to exactly that service.
     */
    public static Intent createDecisionIntent() {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.recsys");
        intent.setAction("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
        ComponentName component = new ComponentName("com.huawei.recsys","com.huawei.common.service.Decision");
        intent.setComponent(component);
        return intent;
    }

    /**
     * Formats 0 and 1 read the key the format was detected from: "result" when present, else
     * "response". A non-String value is serialised. Any other format gives "".
     */
    private static String extractResponseString(Map<String,Object> result,int format) {
        String resp = "";
        Object value = result.containsKey(RESULT) ? result.get(RESULT) : result.get(RESPONSE);
        if ((format == 0 || format == 1) && value != null) {
            resp = value instanceof String ? (String) value : JsonUtil.toJson3(value);
        }
        return resp;
    }

    /**
     * The value may be a JSON string or any object, which is serialised first. A null value, or
     * text Gson cannot parse, gives -1.
     */
    private static int checkResultFormat(Map<String,Object> result,String resultKey) {
        Object value = result.get(resultKey);
        if (value == null) {
            return -1;
        }
        String json = value instanceof String ?
            (String) value : JsonUtil.toJson3(value);
        Map<String,Object> resultMap = JsonUtil.fromJson2(json);
        if (resultMap == null) {
            return -1;
        }
        // Checked before "event", so a map that has both "events" and "event" counts as format 1.
        if ((resultMap.containsKey(EVENTS) || resultMap.containsKey(CONTEXT))) {
            return 1;
        }
        if (resultMap.containsKey(EVENT)) {
            return 0;
        }
        return -1;
    }

    /**
     * The presence of a key decides which entry is checked, so a "result" key mapped to null gives
     * -1 even when "response" holds data.
     */
    private static int getResultFormat(Map<String,Object> result) {
        if (result.containsKey(RESULT)) {
            return checkResultFormat(result,RESULT);
        }
        if (result.containsKey(RESPONSE)) {
            return checkResultFormat(result,RESPONSE);
        }
        DecisionLog.logWarning(TAG,CANNOT_CHECK_DATA_RES);
        return -1;
    }

    /**
     * Never returns null. Empty input, text that is not a JSON object, a missing field or a
     * non-array field all give an empty array.
     */
    public static JsonArray parseJsonArray(String jsonString,String field) {
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(field)) {
            DecisionLog.logWarning(TAG,"jsonString or fieldName is null in parser array");
            return new JsonArray();
        }
        return Optional.ofNullable(JsonUtil.parseJsonObject(jsonString))
                .filter(json -> json.has(field)).map(json -> json.get(field))
                .filter(JsonElement::isJsonArray).map(JsonElement::getAsJsonArray)
                .orElse(new JsonArray());
    }
}
