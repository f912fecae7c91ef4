// Stand-in for the HiAI TTS system-property helpers: not an oversea build, no vendor OS version.
package com.huawei.hiai.tts.utils;

import java.util.Locale;

public final class SystemPropertyUtil {
    private SystemPropertyUtil() {
    }

    public static boolean isOversea() {
        return false;
    }

    /** The vendor OS version code; 0 as there is none here. */
    public static int getEMUIVersionCode() {
        return 0;
    }

    /** True when version is at least target, comparing dot-separated numbers. */
    public static boolean compareVersion(String version, String target) {
        if (version == null || target == null) {
            return false;
        }
        String[] left = version.trim().split("\\.");
        String[] right = target.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long a = i < left.length ? parse(left[i]) : 0;
            long b = i < right.length ? parse(right[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("[^0-9]", "").toLowerCase(Locale.ROOT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
