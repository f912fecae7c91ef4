package com.huawei.hiai.translation;

/**
 * It's a class to define constants for internal use only.
 */
public class Constants {
    /**
     * The minimum APK version requirement for translation.
     */
    public static final long MIN_CHINA_PLUGIN_APK_VERSION_CODE = 1000000000L;

    /**
     * The minimum APK version requirement for translation.
     */
    public static final long MIN_OVERSEA_APK_VERSION_CODE = 1800000000L;

    /**
     * The minimum APK version requirement for translation.
     */
    public static final long MIN_OVERSEA_PLUGIN_APK_VERSION_CODE = 2000000000L;

    /**
     * The private constructor keeps this holder of version constants from being instantiated.
     */
    private Constants() {
    }
}
