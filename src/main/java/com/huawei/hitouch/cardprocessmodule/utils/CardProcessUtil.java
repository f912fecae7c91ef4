/*
 * Builds a URL by appending app version, device type, theme, emotional flag, dark or light mode,
 * OS details and fixed values as query parameters to HiActionSettings.getDefaultUrl(). The two
 * numeric fields come from the private helpers getVersionCode and getDeviceType; the other values
 * come from shared utility classes.
 */
package com.huawei.hitouch.cardprocessmodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;

/**
 * Class: 组件的基础工具类
 *
 */
public class CardProcessUtil {

    private static final String TAG = "CardProcessUtil";

    private static final String EQUAL_SIGN = "=";

    private static final String AMPERSAND_SIGN = "&";

    private CardProcessUtil() {

    }

    /**
     * get the default url from hiaction apk
     *
     * @param context     the context
     * @param isEmotional whether the emotional mode is used
     * @return the default url
     */
    public static String getDefaultUrl(Context context, boolean isEmotional) {
        // A null context yields an empty string instead of a partial URL.
        if (Logger.checkNull(TAG, context)) {
            return "";
        }
        // Parameters are joined as name=value pairs without encoding. A result might read
        // "<base>?versionCode=-1&deviceType=2&...&isEmotional=0&uiVersion=2&uiMode=Light&...&FT=16".
        // "?" is appended directly, so the base URL is expected to have no query of its own.
        StringBuilder defaultUrlBuilder = new StringBuilder();
        defaultUrlBuilder.append(HiActionSettings.getDefaultUrl());
        defaultUrlBuilder.append("?").append("versionCode");
        defaultUrlBuilder.append(EQUAL_SIGN).append(getVersionCode(context));
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("deviceType");
        defaultUrlBuilder.append(EQUAL_SIGN).append(getDeviceType(context));
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("theme");
        defaultUrlBuilder.append(EQUAL_SIGN).append(ThemeUtil.INSTANCE.getThemeValue());
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("isEmotional");
        // isEmotional is sent as "2" when true and "0" when false; uiVersion and FT are fixed
        // values.
        defaultUrlBuilder.append(EQUAL_SIGN).append(isEmotional ? "2" : "0");
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("uiVersion");
        defaultUrlBuilder.append(EQUAL_SIGN).append("2");
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("uiMode");
        defaultUrlBuilder.append(EQUAL_SIGN)
                .append(HiTouchEnvironmentUtil.isApplyDark(context, "otherInterface") ? "Dark" : "Light");
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("EMUIVersion");
        defaultUrlBuilder.append(EQUAL_SIGN).append(OsInfoUtil.getEmuiVersion());
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("hmosVer");
        defaultUrlBuilder.append(EQUAL_SIGN).append(OsInfoUtil.getHmOsVersion());
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("osBrand");
        defaultUrlBuilder.append(EQUAL_SIGN).append(OsInfoUtil.getOsBrand());
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("HiTouchVersion");
        defaultUrlBuilder.append(EQUAL_SIGN).append(OsInfoUtil.getAppVersion());
        defaultUrlBuilder.append(AMPERSAND_SIGN).append("FT").append(EQUAL_SIGN).append(16);
        return defaultUrlBuilder.toString();
    }

    /**
     * Gets device type.
     *
     * @param context the context
     * @return the device type
     */
    private static int getDeviceType(Context context) {
        // Returns 0 for a non-tablet, 1 for a tablet with telephony and 2 for a tablet without it.
        if (ScreenUtil.isTablet()) {
            return ScreenUtil.hasTelephony(context) ? 1 : 2;
        }
        return 0;
    }

    /**
     * Gets version code.
     *
     * @param context the context
     * @return the version code
     */
    private static int getVersionCode(Context context) {
        // Reads this app's own versionCode, or returns -1 when its package info cannot be found.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, e.getMessage());
            return -1;
        }
    }
}
