// Stand-in for the vendor plugin framework's event recorder: records nothing.
package com.huawei.plugin;

import android.app.Activity;

public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
    }

    public void record(String event, int type) {
    }

    public void recordEvent(String event, int type) {
    }
}
