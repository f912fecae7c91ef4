// Stand-in for the translation SDK's process-wide settings: holds what is set.
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class ATConfig {
    private static final String TAG = "ATConfig";

    private static volatile Context sAppContext;
    private static volatile String sUdid = "";
    private static volatile int sRegion;
    private static volatile String sGrsUrl;
    private static volatile boolean sIsExperiencePlan;

    private ATConfig() {
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static String getUdid() {
        return sUdid;
    }

    public static void setUdid(String udid) {
        sUdid = udid;
    }

    public static void setRegion(int region) {
        sRegion = region;
    }

    public static void setGrsUrl(String grsUrl) {
        sGrsUrl = grsUrl;
    }

    public static void setExperiencePlan(boolean isExperiencePlan) {
        sIsExperiencePlan = isExperiencePlan;
    }

    /** The device model. */
    public static String getDevF() {
        return Build.MODEL;
    }

    /** The full cloud feature set needs the vendor's cloud; not available here. */
    public static boolean isFullFeatureSupport() {
        return false;
    }

    /**
     * Reads the entry named category from the JSON object in the assets file; an empty bean when
     * the file or the entry is missing.
     */
    public static AssetsServerConfigBean getServerConfigFromAssets(Context context, String fileName, String category) {
        if (context != null && fileName != null && category != null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                if (root.has(category)) {
                    return GsonUtil.getGson().fromJson(root.get(category), AssetsServerConfigBean.class);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "no server config in assets: " + fileName);
            }
        }
        return new AssetsServerConfigBean();
    }
}
