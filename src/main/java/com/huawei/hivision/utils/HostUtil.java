/*
 * Loads a JSON object of third-party host values from the app asset third_party_host.json into
 * static state and looks values up by key. init must run first with a non-null Context; it reads
 * the asset through loadAsset and getStringFromInputStream. Parsing happens only while no object
 * is held, so a failed parse leaves the field null and a later init tries again. getValue returns
 * an empty string before a successful init and throws for a key that is missing or maps to an
 * empty value.
 */
package com.huawei.hivision.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for third party host values loaded from assets.
 *
 */
public class HostUtil {
    public static final String YOUDAO_HOST = "youdao";

    private static final String TAG = "HostUtil";
    private static final int READ_CHAR_ARRAY_LENGTH = 4096;
    private static final int STRING_BUILDER_MIN_LENGTH = 10;
    private static JSONObject sThirdPartyJson;

    private HostUtil() {
    }

    private static String getStringFromInputStream(InputStream inputStream) {
        StringBuilder builder;
        BufferedReader bufferedReader = null;
        try {
            // available() only sizes the builder's first capacity; the loop appends each chunk
            // until read returns -1 at the end of the stream.
            builder = new StringBuilder(inputStream.available() + STRING_BUILDER_MIN_LENGTH);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            char[] buf = new char[READ_CHAR_ARRAY_LENGTH];
            int bytesRead;
            while ((bytesRead = bufferedReader.read(buf)) > 0) {
                builder.append(buf, 0, bytesRead);
            }
            return builder.toString();
        } catch (OutOfMemoryError error) {
            ArTranslateLog.error(TAG, "readStreamToString OutOfMemoryError");
        } catch (IOException error) {
            ArTranslateLog.error(TAG, "readStreamToString IOException");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException error) {
                    ArTranslateLog.error(TAG, "loadAsset bufferedReader close IOException");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException error) {
                    ArTranslateLog.error(TAG, "loadAsset inputStream close IOException");
                }
            }
        }
        return "";
    }

    /**
     * getValue method(function).
     *
     * @param  key String
     * @return     String
     */
    public static String getValue(String key) {
        if (sThirdPartyJson == null) {
            ArTranslateLog.error(TAG, "sThirdPartyJson is null, return");
            return "";
        }
        String resultStr = "";

        try {
            // getString throws JSONException for a missing key, leaving resultStr empty so the
            // check below throws IllegalArgumentException naming the key.
            resultStr = sThirdPartyJson.getString(key);
        } catch (JSONException e) {
            ArTranslateLog.error(TAG, "get message for third party error.");
        }

        if (TextUtils.isEmpty(resultStr)) {
            throw new IllegalArgumentException("value is not found for: " + key);
        }
        return resultStr;
    }

    /**
     * init method(function).
     *
     * @param context Context
     */
    public static void init(Context context) {
        ArTranslateLog.info(TAG, "init start");
        if (context == null) {
            return;
        }

        if (sThirdPartyJson == null) {
            // An empty string from loadAsset makes the JSONObject constructor throw, so the field
            // stays null.
            String thirdPartyStr = loadAsset("third_party_host.json", context);
            try {
                sThirdPartyJson = new JSONObject(thirdPartyStr);
            } catch (JSONException e) {
                ArTranslateLog.error(TAG, "load third party information error");
            }
        }

        ArTranslateLog.info(TAG, "init end");
    }

    private static String loadAsset(String filePath, Context context) {
        // A null Context, an empty path or a path containing "../" each yield an empty string
        // without touching the assets.
        if (context == null || TextUtils.isEmpty(filePath) || filePath.contains("../")) {
            return "";
        }

        try (InputStream inputStream = context.getAssets().open(filePath)) {
            return getStringFromInputStream(inputStream);
        } catch (FileNotFoundException e) {
            ArTranslateLog.warning(TAG, "Load file in asset directory error, Invalid file path");
        } catch (IOException e) {
            ArTranslateLog.error(TAG, "Load file in asset directory IOException");
        }
        return "";
    }
}
