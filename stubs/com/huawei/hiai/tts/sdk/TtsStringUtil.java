// Stand-in for the HiAI TTS SDK's device-brand check.
package com.huawei.hiai.tts.sdk;

import android.os.Build;

public final class TtsStringUtil {
    private TtsStringUtil() {
    }

    public static boolean isHonorStr() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
