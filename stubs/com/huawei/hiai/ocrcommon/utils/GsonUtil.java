// Stand-in for the HiAI OCR common Gson holder.
package com.huawei.hiai.ocrcommon.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
