/*
 * Static helpers for the code-result screens: a URL check, a hex-string decoder, device probes
 * (SMS restriction and capability, voice, Wi-Fi-only, safe mode, region preset) and one shared
 * last-action timestamp. The device probes read through BaseAppUtil's application context. The
 * telephony and user-restriction probes return false instead of throwing when their system service
 * is missing. The timestamp is only stored and returned. isWithinDebounce compares two times that
 * its caller passes in and never reads the stored field.
 */
package com.huawei.scanner.qrcodemodule.result;

import android.content.Context;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.DeviceConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CodeModuleUtil {
    /**
     * Shared by all callers through setLastActionTime and getLastActionTime, and stays 0 until the
     * first set.
     */
    private static long lastActionTime = 0L;

    /**
     * 检查url
     *
     * @param url 编码链接
     * @return 检查结果，url为空时返回false
     */
    public static boolean checkUrl(String url) {
        // Null and empty both count as empty, so UrlChecker is only asked about a non-empty
        // string.
        if (TextUtils.isEmpty(url)) {
            Logger.i("CodeModuleUtil", "The url to check is empty!");
            return false;
        }
        return UrlChecker.check(url);
    }

    /**
     * 字符串增加双引号
     *
     * @param str 字符串
     * @return 字符串
     */
    public static String quote(String str) {
        // String concatenation turns a null argument into the letters null, so quote(null) returns
        // a quoted null instead of throwing.
        return '"' + str + '"';
    }

    /**
     * 获取Context
     *
     * @return 返回应用的Context
     */
    public static Context getContext() {
        return BaseAppUtil.getAppContext();
    }

    /**
     * 获取上一次操作的时间
     *
     * @return 操作时间
     */
    public static long getLastActionTime() {
        return lastActionTime;
    }

    /**
     * 获取Activity的Context
     *
     * @return 返回应用的Context
     */
    public static Context getAppContext() {
        // Unlike getContext, this returns whichever activity ActivityContainer reports as topmost,
        // not the application context.
        return ActivityContainer.getInstance().getTopActivity();
    }

    /**
     * get SMS restriction
     *
     * @return boolean
     */
    public static boolean isSmsRestricted() {
        boolean smsRestrictEnabled = false;
        try {
            Context context = BaseAppUtil.getAppContext();
            // The service is fetched by name and type-checked, so a missing or unexpected service
            // leaves the result false. Any exception is logged and also yields false.
            Object userService = context.getSystemService("user");
            if (userService instanceof UserManager) {
                UserManager userManager = (UserManager) userService;
                smsRestrictEnabled = userManager.hasUserRestriction("no_sms");
            }
        } catch (Exception e) {
            Logger.e("CodeModuleUtil", "get SMS restriction failed");
        }
        return smsRestrictEnabled;
    }

    /**
     * Hex string to byte []
     *
     * @param hexString hexString
     * @return byte []
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }

        // HEX string format  -like AA BB CC DD
        hexString = hexString.replace(" ", "");
        int length = hexString.length();

        // Each byte needs two hex digits, so an odd count such as ABC rejects the whole string
        // with an empty array, not a partial result.
        if (length % 2 != 0) {
            Log.e("CodeModuleUtil", "hexToBytes: StringLengthException occur");
            return new byte[0];
        }

        byte[] result = new byte[length / 2];

        for (int index = 0; index < result.length; index++) {
            try {
                // Byte i reads characters 2i and 2i+1. For AABB, index 0 parses AA to 170 and
                // index 1 parses BB to 187.
                int firstHalf = index * 2;
                int midIndex = firstHalf + 1;
                String highDec = hexString.substring(firstHalf, midIndex);
                String lowDec = hexString.substring(midIndex, midIndex + 1);
                String higher4 = highDec + lowDec;
                // A non-hex character makes parseInt throw. The bytes already decoded are then
                // discarded and an empty array is returned.
                int byteValue = Integer.parseInt(higher4, 16);
                result[index] = intToByte(byteValue);
            } catch (NumberFormatException e) {
                Log.e("CodeModuleUtil", "hexToBytes: NumberFormatException occur " + e);
                return new byte[0];
            } catch (StringIndexOutOfBoundsException e1) {
                Log.e("CodeModuleUtil", "hexToBytes: StringIndexOutOfBoundsException occur " + e1);
                return new byte[0];
            }
        }

        return result;
    }

    /**
     * Int to byte
     *
     * @param iValue int
     * @return byte
     */
    private static byte intToByte(int iValue) {
        Integer integerValue = iValue;
        // byteValue keeps only the low 8 bits, so 170 becomes -86 and 187 becomes -69.
        return integerValue.byteValue();
    }

    /**
     * check if device support voice call
     *
     * @return isNonVoiceDevice or not
     */
    public static boolean isNonVoiceDevice() {
        TelephonyManager telephonyManager = null;

        // instanceof also rejects a null service, so a device without telephony gets false rather
        // than an exception.
        if (BaseAppUtil.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) BaseAppUtil.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }

        // True only when telephony exists and reports that it cannot place voice calls.
        return telephonyManager != null && !telephonyManager.isVoiceCapable();
    }

    /**
     * check if locate in china
     *
     * @return isNonChina or not
     */
    public static boolean isNonChineseZone() {
        // Returns true whenever DeviceConfig.isOptbPreset is false, and logs at error level each
        // time it does.
        if (!DeviceConfig.isOptbPreset()) {
            Logger.e("CodeModuleUtil", "handle product text because not Chinese zone.");
            return true;
        }
        return false;
    }

    /**
     * checks whether in safe mode
     *
     * @return safe or not
     */
    public static boolean isSafeMode2() {
        if (!getContext().getPackageManager().isSafeMode()) {
            return false;
        }
        return true;
    }

    /**
     * check if device can send sms
     *
     * @return boolean
     */
    public static boolean isSmsCapable() {
        TelephonyManager telephonyManager = null;

        if (BaseAppUtil.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) BaseAppUtil.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }

        // False both when telephony is absent and when it reports no SMS support.
        return telephonyManager != null && telephonyManager.isSmsCapable();
    }

    /**
     * check if it's wifiOnly
     *
     * @return boolean
     */
    public static boolean isWifiOnly() {
        boolean result;
        try {
            Class cls = Class.forName("android.net.ConnectivityManager");

            // isNetworkSupported is found by reflection on ConnectivityManager and invoked on the
            // connectivity system service with the integer 0.
            Method method = cls.getDeclaredMethod("isNetworkSupported", new Class[] {Integer.TYPE});
            result =
                    ((Boolean) method.invoke(BaseAppUtil.getAppContext().getSystemService("connectivity"),
                            new Object[] {Integer.valueOf(0)})).booleanValue();
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
            | IllegalArgumentException | InvocationTargetException e) {
            // Any of the listed reflection failures returns false, so the device is then treated
            // as not Wi-Fi-only.
            Logger.e("CodeModuleUtil", "isWifiOnly: error");
            return false;
        }
        // The answer is inverted: when isNetworkSupported(0) is false, the device is reported as
        // Wi-Fi-only.
        return !result;
    }

    /**
     * 设置上一次操作的时间
     *
     * @param time 操作时间
     */
    public static void setLastActionTime(long time) {
        lastActionTime = time;
    }

    /**
     * Is less than 2s or not
     *
     * @param lastActionTime last Action Time
     * @param currentTime current Time
     * @return true or false
     */
    public static boolean isWithinDebounce(long lastActionTime, long currentTime) {
        // Both times come from the arguments, not from lastActionTime. For example, last 1000 and
        // current 2500 differ by 1500, which is under 2000, so the result is true. A gap of
        // exactly 2000 gives false.
        return currentTime - lastActionTime < 2000L;
    }
}
