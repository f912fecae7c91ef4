/*
 * Reads the device id, app version, time zone, time and language once in the constructor and turns
 * them into a string map whose keys are the RequestConstants names, leaving out any value that is
 * null or empty. The map is a Map<String, String>, the type the header overload of HttpUtils.post
 * accepts.
 */
package com.huawei.hiai.vision.utils.cloud;

import com.huawei.hiai.vision.utils.AppUtil;
import com.huawei.hiai.vision.utils.EnvironmentUtil;
import com.huawei.hiai.vision.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * RequestHeader
 *
 */
public class RequestHeader {

    private String deviceId;
    private String appVer;
    private String timeZone;
    private String time;
    private String language;

    /**
     * create a request header from the current system info
     */
    public RequestHeader() {
        deviceId = SystemUtil.getDeviceId();
        appVer = AppUtil.getVersionName(EnvironmentUtil.getAppContext());
        timeZone = SystemUtil.getTimeZone();
        // The time is read only once, when the object is built, so an instance reused for later
        // requests keeps sending that same time.
        time = SystemUtil.getTime();
        language = SystemUtil.getSystemLanguage();
    }

    private static final int HASH_MAP_INIT_SIZE = 16;

    /**
     * transform from Header to map
     *
     * @return map of header
     */
    public Map<String, String> toMap() {
        // The result is never null: if all five values are null or empty, an empty map comes back.
        Map<String, String> tempMap = new HashMap<String, String>(HASH_MAP_INIT_SIZE);
        if (deviceId != null && !deviceId.isEmpty()) {
            tempMap.put(RequestConstants.DEVICEID_KEY, deviceId);
        }

        if (appVer != null && !appVer.isEmpty()) {
            tempMap.put(RequestConstants.APPVER_KEY, appVer);
        }

        if (timeZone != null && !timeZone.isEmpty()) {
            tempMap.put(RequestConstants.TIMEZONE_KEY, timeZone);
        }

        if (time != null && !time.isEmpty()) {
            tempMap.put(RequestConstants.TIME_KEY, time);
        }

        if (language != null && !language.isEmpty()) {
            tempMap.put(RequestConstants.LANGUAGE_KEY, language);
        }

        return tempMap;
    }
}
