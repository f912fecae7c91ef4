package com.huawei.hiai.vision.utils.cloud;

/**
 * Request's constant
 *
 */
public class RequestConstants {

    /**
     * the Key of Device
     */
    public static final String DEVICEID_KEY = "deviceId";

    /**
     * the key of App Version
     */
    public static final String APPVER_KEY = "appVer";

    /**
     * the key of Time Zone
     */
    public static final String TIMEZONE_KEY = "timeZone";

    /**
     * the key of Time
     */
    public static final String TIME_KEY = "time";

    /**
     * the key of Language
     */
    public static final String LANGUAGE_KEY = "language";

    private RequestConstants() {
    }
}
