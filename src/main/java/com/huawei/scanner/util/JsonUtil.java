package com.huawei.scanner.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonUtil for basic module
 */
public class JsonUtil {
    /**
     * get scan status from json object
     *
     * @param jsonResult json result
     * @return scan status
     */
    public static String getScanStatus(String jsonResult) {
        String scanStatus = "";
        try {
            // Malformed JSON or a missing scanStatus key yields an empty string, not an exception.
            JSONObject jsonObject = new JSONObject(jsonResult);
            scanStatus = jsonObject.getString("scanStatus");
        } catch (JSONException e) {
            Log.d("Scan_JsonUtil", "JSONException: ");
        }
        return scanStatus;
    }
}
