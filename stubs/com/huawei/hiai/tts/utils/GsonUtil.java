// Stand-in for the HiAI TTS Gson holder.
package com.huawei.hiai.tts.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** Gson's own answer: null for empty input; a JsonSyntaxException for malformed input. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
