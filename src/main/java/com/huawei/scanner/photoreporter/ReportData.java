/*
 * Process-wide store of report fields as string pairs that serialises to JSON. put stores each
 * value under its key, except click_capsule, whose values build up in a list that is stored as
 * that list's toString. The map is a LinkedHashMap, so toJson keeps insertion order, and clear
 * empties both the map and the click list.
 */
package com.huawei.scanner.photoreporter;

import com.google.gson.Gson;
import com.huawei.base.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportData {
    public static final String KEY_APK_VERSION = "apk_version";
    public static final String KEY_BOTTOM = "bottom";
    public static final String KEY_CENTER_DECISION_RESULT = "center_decision_result";
    public static final String KEY_CLICK_CAPSULE = "click_capsule";
    public static final String KEY_ENGINE_VERSION = "engine_version";
    public static final String KEY_FEEDBACK_RESULT = "feedback_result";
    public static final String KEY_LEFT = "left";
    public static final String KEY_RIGHT = "right";
    public static final String KEY_SERVICE_VERSION = "service_version";
    public static final String KEY_TOP = "top";
    private static final String TAG = "ReportData";
    private List<String> mClickServiceList;
    private Map<String, String> mDataMap;

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily.
     */
    public static ReportData getInstance() {
        return Singleton.singleton;
    }

    public void clear() {
        Map<String, String> map = this.mDataMap;
        if (map != null) {
            Logger.logDebug(TAG, "clear");
            map.clear();
        }
        List<String> list = this.mClickServiceList;
        if (list != null) {
            list.clear();
        }
    }

    public String get(String key) {
        Map<String, String> map = this.mDataMap;
        if (map == null) {
            return "";
        }
        // Returns null for a key that was never put.
        return map.get(key);
    }

    public void put(String key, String value) {
        Logger.logDebug(TAG, "put key");
        if (this.mDataMap != null) {
            // Example: put(click_capsule, "a") and then put(click_capsule, "b") stores "[a, b]";
            // only clear resets the list.
            if (KEY_CLICK_CAPSULE.equals(key)) {
                this.mClickServiceList.add(value);
                this.mDataMap.put(key, this.mClickServiceList.toString());
                return;
            }
            this.mDataMap.put(key, value);
        }
    }

    public String toJson() {
        Logger.logDebug(TAG, "toJson");
        // A new Gson is made per call and writes the map as a flat JSON object of strings.
        return new Gson().toJson(this.mDataMap);
    }

    private ReportData() {
        this.mDataMap = new LinkedHashMap();
        this.mClickServiceList = new ArrayList();
    }

    private static class Singleton {
        private static ReportData singleton = new ReportData();
    }
}
