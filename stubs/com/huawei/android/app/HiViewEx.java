// Stand-in for the ROM diagnostic reporter: builds events and drops them, there being no
// diagnostic service.
package com.huawei.android.app;

import android.content.Context;

import org.json.JSONObject;

public class HiViewEx {
    public static void report(HiEventEx event) {
    }

    public static HiEventEx byContent(int eventId, Context context, String content) {
        return new HiEventEx(eventId).setContent(content).putAppInfo(context);
    }

    public static HiEventEx byJson(int eventId, JSONObject json) {
        return new HiEventEx(eventId).setContent(json == null ? null : json.toString());
    }
}
