package com.huawei.hiai.vision.utils.cloud;

import com.google.gson.Gson;

/**
 * GsonUtil
 *
 */
public class GsonUtil {

    /**
     * One Gson instance is built at class load and shared by every caller.
     */
    private static Gson sGson = new Gson();

    private GsonUtil() {
    }

    /**
     * get Gson once
     *
     * @return gson
     */
    public static Gson getGson() {
        return sGson;
    }
}
