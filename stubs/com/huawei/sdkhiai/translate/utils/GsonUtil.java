// Stand-in for the translation SDK Gson holder.
package com.huawei.sdkhiai.translate.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
