// Stand-in for the ROM diagnostic event: holds an event id and its content.
package com.huawei.android.app;

import android.content.Context;

public class HiEventEx {
    private final int eventId;
    private String content;
    private String packageName;

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    HiEventEx setContent(String value) {
        content = value;
        return this;
    }

    public HiEventEx putAppInfo(Context context) {
        packageName = context == null ? null : context.getPackageName();
        return this;
    }
}
