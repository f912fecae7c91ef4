// Stand-in for the HiAI plugin kit Gson holder.
package com.huawei.hiai.pdk.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
