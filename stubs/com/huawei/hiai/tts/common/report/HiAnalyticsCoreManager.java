// Stand-in for the HiAI TTS analytics setup: nothing is reported.
package com.huawei.hiai.tts.common.report;

import android.content.Context;

public final class HiAnalyticsCoreManager {
    private static final HiAnalyticsCoreManager INSTANCE = new HiAnalyticsCoreManager();

    private HiAnalyticsCoreManager() {
    }

    public static HiAnalyticsCoreManager getInstance() {
        return INSTANCE;
    }

    public void initHiAnalytics(Context context) {
    }
}
