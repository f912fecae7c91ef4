/*
 * Caches whether the system property ro.config.hw_optb equals CHINESEZONE, read by reflection on
 * android.os.SystemProperties; isChineseZone reports false until getPropertiesConfig has run and
 * found a match.
 */
package com.huawei.hivision.utils;

public class RegionRecoUtils {
    private static boolean isChineseRegion = false;

    private static final int CHINESEZONE = 156;

    private static ReflectUtilClass properties = new ReflectUtilClass("android.os.SystemProperties");

    private RegionRecoUtils() {
        // constructor null implementation
    }

    /**
     * get Spr properties
     */
    public static void getPropertiesConfig() {
        if (null != properties) {
            // A null or non-Integer result, from a missing class or a failed call, leaves the
            // previous flag value untouched.
            Object object = properties.invokeS("getInt", "ro.config.hw_optb", 0);
            if (null != object && object instanceof Integer) {
                isChineseRegion = ((Integer) object == CHINESEZONE) ? true : false;
            }
        }
    }

    /**
     * Whether the system properties indicate the Chinese region
     *
     * @return isChineseRegion
     */
    public static boolean isChineseZone() {
        return isChineseRegion;
    }
}
