/*
 * Gathers device, OS, locale, network and app details, mostly into the string map that
 * fillDeviceInfo fills for outgoing parameters. Identifiers come from a chain of fallbacks: the
 * harmony UDID, then a reflective getUDID call, then the serial number; the UDID and serial number
 * are cached in static fields once they are non-empty. A random device UUID is kept in preferences
 * with its creation time and is regenerated when missing or expired. Version checks read system
 * properties, pull out the first dotted triple and compare it part by part. Network type is
 * resolved from the active ConnectivityManager network into wifi, 2G, 3G, 4G or other.
 */
package com.huawei.scanner.commonutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.android.os.BuildEx;
import com.huawei.base.log.Logger;
import com.huawei.base.util.PackageNameKt;
import com.huawei.base.util.StringUtils;
import com.huawei.base.util.SystemPropertyReader;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductClassNames;
import com.huawei.scanner.common2.ProductUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OsInfoUtil {

    private static final String AD_RECOMMENDATION_STATUS = "personalize_ad_state";

    private static final String RECOMMENDATION_STATUS = "personalize_recommendation_state";

    /**
     * 7 days in milliseconds, 604,800,000; the product stays below the int limit, so the int
     * arithmetic does not overflow before widening to long.
     */
    private static final long ONE_WEEK = 1 * 7 * 24 * 60 * 60 * 1000;

    private static final String MOBILE_NET_TYPE_2G = "2G";

    private static final String MOBILE_NET_TYPE_3G = "3G";

    private static final String MOBILE_NET_TYPE_4G = "4G";

    private static final String NET_WIFI = "wifi";

    private static final String OTHERS = "other";

    private static final String DEVICE_UUID_KEY = "deviceUuid";

    private static final String UUID_UPDATE_TIME_KEY = "uuidUpdateTime";

    private static final String TYPE = "android";

    private static final String TAG = "OsInfoUtil";

    /**
     * Group 1 captures the first run of three dot-separated digit groups, so extractVersion turns
     * "EmotionUI_11.1.0" into "11.1.0".
     */
    private static final String VERSION_REGEX = "((\\d+)\\.(\\d+)\\.(\\d+))";

    private static final String EMUI_VERSION = "9.1.0";

    private static final String EMUI_11_VERSION = "EmotionUI_11.1.0";

    /**
     * Process-wide cache for getUdid; an empty value means the lookup has not yet succeeded and is
     * retried on the next call.
     */
    private static String udid = "";

    /**
     * Process-wide cache for getSn; it is refilled while empty or equal to Build.UNKNOWN.
     */
    private static String serialNumber = "";

    private static final String OS_BRAND_HARMONY = "harmony";

    private static final String VERSION_SPLIT_REGEX = "\\.";

    /**
     * Uses the standard-time short name of the default zone even during daylight time, for example
     * "PST" rather than "PDT" for America/Los_Angeles.
     */
    public static String getTimeZoneName() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * The trace id is the first half of the key's hash, a dash and a 17-digit local timestamp; a
     * 64-character hash gives 32 characters plus "-20240101120000000"-style time. An empty hash
     * yields "" and leaves the entry tag untouched.
     */
    public static String buildTraceId(String key) {
        String traceId = "";
        long current = System.currentTimeMillis();
        String time =
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date(current));
        String keyHash = StringUtils.hashString(key);
        if (!TextUtils.isEmpty(keyHash)) {
            traceId = keyHash.substring(0, keyHash.length() / 2) + "-" + time;
            // Side effect: every successful call also replaces the app-wide entry tag with this
            // trace id.
            BaseAppUtil.setEntryTag(traceId);
        }
        return traceId;
    }

    public static String getUdid() {
        // The harmony lookup runs first; it returns "" on other OS brands, which then lets the
        // reflective lookup run.
        if (TextUtils.isEmpty(udid)) {
            udid = getHarmonyUdid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = getUdidByReflection();
        }
        return udid;
    }

    public static String getDeviceUuid() {
        // Regenerates when nothing is stored or when isUuidExpired says the stored value is too
        // old; the read after refresh returns the newly written value.
        if (TextUtils.isEmpty(PreferenceUtil.readString(DEVICE_UUID_KEY, "")) || isUuidExpired().booleanValue()) {
            refreshDeviceUuid();
        }
        return PreferenceUtil.readString(DEVICE_UUID_KEY, "");
    }

    /**
     * Reads the static DISPLAY field reflectively so the class need not be present at build time;
     * any failure yields "", which getRomVersion treats as a cue to fall back.
     */
    private static String getBuildExDisplay() {
        try {
            Class<?> buildExClazz = Class.forName("com.huawei.system.BuildEx");
            Field displayField = buildExClazz.getDeclaredField("DISPLAY");
            displayField.setAccessible(true);
            return String.valueOf(displayField.get(null));
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException
            | IllegalArgumentException exception) {
            Logger.logError(TAG, "getBuildExValue exception: " + exception.getMessage());
        } catch (Exception e) {
            Logger.logError(TAG, "getBuildExValue exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Pure means the harmony brand without dark-theme support; isHarmonyOs2Plus excludes this
     * case.
     */
    public static boolean isPureHarmonyOs() {
        if (!isHarmonyOs()) {
            return false;
        }
        return !BaseAppUtil.isDarkThemeAvailable();
    }

    /**
     * Compares the EMUI property against a target such as "9.1.0"; any null, missing or malformed
     * value makes the answer false rather than throwing.
     */
    public static boolean isEmuiVersionAtLeast(String targetEmuiVersion) {
        String currentEmuiVersion = getEmuiVersion();
        if (isNullVersionPair(targetEmuiVersion, currentEmuiVersion)) {
            Logger.logInfo(TAG, "getEmuiVersion is null");
            return false;
        }
        String targetVersionText = extractVersion(targetEmuiVersion);
        currentEmuiVersion = extractVersion(currentEmuiVersion);
        if (isVersionMissing(targetVersionText, currentEmuiVersion)) {
            Logger.logInfo(TAG, "targetEmuiVersion or currentEmuiVersion not find");
            return false;
        }
        // After extractVersion both strings are digit.digit.digit, so each split gives exactly
        // three parts.
        String[] versionString = targetVersionText.split(VERSION_SPLIT_REGEX);
        String[] curVersionString = currentEmuiVersion.split(VERSION_SPLIT_REGEX);
        if (isInvalidVersionFormat(versionString, curVersionString)) {
            Logger.logInfo(TAG, "failed to convert target EMUI Version");
            return false;
        }
        // Index 0 is major, 1 minor, 2 patch; a part that fails to parse is left as 0.
        int[] tmpVersion = parseVersionInts(curVersionString);
        int[] targetVersion = parseVersionInts(versionString);
        return checkEmuiVersion(targetEmuiVersion, tmpVersion, targetVersion);
    }

    /**
     * Returns true when current is greater than or equal to target, comparing major, then minor,
     * then patch. For target 9.1.0: current 9.0.5 stops at minor 0 < 1 and returns false, 9.1.0 is
     * equal and returns true, 10.0.0 wins on major and returns true.
     */
    private static boolean checkEmuiVersion(String targetEmuiVersion, int[] tmpVersion, int[] targetVersion) {
        if (tmpVersion[0] <= targetVersion[0]) {
            if (tmpVersion[0] != targetVersion[0] || tmpVersion[1] <= targetVersion[1]) {
                if (tmpVersion[0] != targetVersion[0] || tmpVersion[1] != targetVersion[1]
                        || tmpVersion[2] < targetVersion[2]) {
                    Logger.logInfo(TAG, "EMUI Version is below " + targetEmuiVersion);
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isHarmonyOs2Plus() {
        if (isPureHarmonyOs()) {
            return false;
        }
        return isHarmonyOsVersionAtLeast(2);
    }

    public static boolean isHarmonyOs() {
        // getOsBrand returns "" on any lookup failure, so an unsupported system counts as not
        // harmony.
        return OS_BRAND_HARMONY.equalsIgnoreCase(getOsBrand());
    }

    private static boolean isInvalidVersionFormat(String[] versionString, String[] curVersionString) {
        return curVersionString.length != 3 || versionString.length != 3;
    }

    private static boolean isVersionMissing(String targetEmuiVersion, String currentEmuiVersion) {
        // Requiring a dot in both strings rejects a property that held text with no dotted
        // version.
        return targetEmuiVersion == null || currentEmuiVersion == null || !targetEmuiVersion.contains(".")
                || !currentEmuiVersion.contains(".");
    }

    private static boolean isNetworkUnavailable(NetworkInfo info) {
        return info == null || !info.isConnected();
    }

    /**
     * Expiry applies only when isAppPackage accepts the given package name and
     * DeviceConfig.isOptbPreset() is true; otherwise a stored UUID never expires. An age above one
     * week or a negative age, as after the clock moves back or when no time was stored, counts as
     * expired.
     */
    private static Boolean isUuidExpired() {
        long uuidUpdateTime = PreferenceUtil.readLong(UUID_UPDATE_TIME_KEY, 0L);
        long isOverOneWeek = Long.parseLong(getTimestamp()) - uuidUpdateTime;
        Logger.logInfo(TAG, "isOverOneWeek: " + isOverOneWeek);
        return PackageNameKt.isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner")
                && DeviceConfig.isOptbPreset() && (isOverOneWeek > ONE_WEEK || isOverOneWeek < 0);
    }

    private static Boolean isSnUnknown() {
        return TextUtils.isEmpty(serialNumber) || (Build.UNKNOWN).equals(serialNumber);
    }

    /**
     * Takes only the major number of getOsVersion, which prefers the harmony platform version and
     * otherwise uses the EMUI property; "2.0.0" passes a target of 2 while "3.0" fails for lacking
     * three parts.
     */
    private static boolean isHarmonyOsVersionAtLeast(int targetVersion) {
        if (!isHarmonyOs()) {
            return false;
        }
        String harmonyVersion = getOsVersion();
        Logger.logInfo(TAG, "harmonyVersion " + harmonyVersion);
        if (harmonyVersion == null || harmonyVersion.isEmpty()) {
            return false;
        }
        try {
            String[] versionParts = harmonyVersion.split(VERSION_SPLIT_REGEX);
            if (versionParts.length != 3) {
                return false;
            }
            String versionString = versionParts[0];
            Logger.logInfo(TAG, "versionString " + versionString);
            int version = Integer.parseInt(versionString);
            return version >= targetVersion;
        } catch (PatternSyntaxException e) {
            Logger.logWarn(TAG, "PatternSyntaxException ${e.message}");
            return false;
        } catch (NumberFormatException exception) {
            Logger.logWarn(TAG, "number format exception ${e.message}");
            return false;
        }
    }

    /**
     * 鸿蒙系统或者EMUI9.1.0版本及以上包含评估基准版本 9.1.0
     *
     * @return 是否是鸿蒙系统或者EMUI9.1.0版本及以上包含评估基准版本 9.1.0
     */
    public static boolean isHarmonyOrEmui9() {
        return isHarmonyOs() || isEmuiVersionAtLeast(EMUI_VERSION);
    }

    /**
     * A null map is logged and skipped; otherwise the keys are written in the order shown, and
     * traceId is built from whichever identifier was used, so buildTraceId also sets the entry
     * tag.
     */
    public static void fillDeviceInfo(Map<String, String> paramMap) {
        if (paramMap == null) {
            Logger.logError(TAG, "paramMap is null!");
            return;
        }

        paramMap.put("deviceName", getDeviceModel());
        paramMap.put("osType", getOsType());
        paramMap.put("osVer", getAndroidVersion());
        paramMap.put("emuiVer", getEmuiVersion());
        paramMap.put("hmosVer", getHmOsVersion());
        paramMap.put("osBrand", getOsBrand());
        paramMap.put("romVer", getRomVersion());
        paramMap.put("net", getNetworkType());

        // 优先使用udid，没有使用SN
        if (!TextUtils.isEmpty(getUdid())) {
            paramMap.put("deviceUdid", getUdid());
            paramMap.put("traceId", buildTraceId(getUdid()));
        } else {
            paramMap.put("deviceId", getSn());
            paramMap.put("traceId", buildTraceId(getSn()));
        }
        paramMap.put("deviceUuid", getDeviceUuid());
        paramMap.put("currency", getCurrencyCode());
        paramMap.put("countryCode", getCountryCode());
        paramMap.put("appVer", getAppVersion());
        paramMap.put("timeZone", OsInfoUtil.getTimeZoneName());
        paramMap.put("time", getTimestamp());
        paramMap.put("language", getLanguage2());
    }

    /**
     * Turns the 36-character random UUID into 32 lowercase hex characters and stamps the current
     * time so isUuidExpired can measure its age.
     */
    public static void refreshDeviceUuid() {
        String uuid = UUID.randomUUID().toString();
        final String shortUuid = uuid.replace("-", "").toLowerCase(Locale.ROOT);
        PreferenceUtil.writeString(DEVICE_UUID_KEY, shortUuid);
        PreferenceUtil.writeLong(UUID_UPDATE_TIME_KEY, Long.parseLong(getTimestamp()));
    }

    /**
     * Returns null for empty input or when no x.y.z run exists, for example "10.1" gives null.
     */
    private static String extractVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        // The pattern is compiled on each call rather than stored.
        Pattern pattern = Pattern.compile(VERSION_REGEX);
        Matcher matcher = pattern.matcher(version);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Falls back to "" when the package lookup fails or versionName is null or empty.
     */
    public static String getAppVersion() {
        Context context = BaseAppUtil.getAppContext();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, e.getMessage());
        }
        String versionName = info != null ? info.versionName : "";
        return TextUtils.isEmpty(versionName) ? "" : versionName;
    }

    public static String getCountryCode() {
        Locale locale;
        // On API 24 and above the first entry of the user's locale list is used instead of the
        // default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (locale != null) {
            return locale.getCountry();
        }
        return "";
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a locale whose country has no
     * supported currency, for example a language-only locale with an empty country; that case
     * returns "".
     */
    public static String getCurrencyCode() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        Currency currency = null;
        try {
            if (locale != null) {
                currency = Currency.getInstance(locale);
            }
        } catch (IllegalArgumentException exception) {
            Logger.logError(TAG, exception.getMessage());
        }
        return currency == null || currency.getCurrencyCode() == null ? "" : currency.getCurrencyCode();
    }

    /**
     * 根据子类型名称判断网络类型
     *
     * @param subTypeName 子类型名称
     * @return String 网络类型（3G或other）
     */
    private static String getCellularTypeName(String subTypeName) {
        String networkStyle = OTHERS;
        if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)
                || "CDMA2000".equalsIgnoreCase(subTypeName)) {
            networkStyle = MOBILE_NET_TYPE_3G;
        }
        return networkStyle;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return getDeviceModel();
    }

    public static String getAppVersionName() {
        return getAppVersion();
    }

    public static String getLanguage() {
        return getLanguage2();
    }

    public static String getTimeZone() {
        return getTimeZoneName();
    }

    public static String getTime() {
        return getTimestamp();
    }

    public static String getNet() {
        return getNetworkType();
    }

    /**
     * Tries the serial in order: privileged phone-state permission, then READ_PHONE_STATE, with
     * Build.SERIAL as the fallback when no context exists or neither path succeeds.
     */
    private static String getSerialNumber() {
        Context context = BaseAppUtil.getAppContext();
        if (context == null) {
            Logger.logError(TAG, "getSN context is null and SN number is unknown.");
            return Build.SERIAL;
        }

        int permission = ContextCompat.checkSelfPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE");
        Logger.logInfo(TAG, "checkCode PrivilegedPhoneState is " + permission);

        // 判断是否是系统permission
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return Build.getSerial();
        }

        Logger.logInfo(TAG, "not PrivilegedPhoneState");
        permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            Logger.logInfo(TAG, "PHONE STATE PERMISSION GRANTED.");
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                Logger.logError(TAG, "getSerial not allowed.");
            }
        } else {
            Logger.logError(TAG, "PHONE STATE PERMISSION NOT GRANTED.");
        }
        Logger.logError(TAG, "SN number is unknown.");
        return Build.SERIAL;
    }

    /**
     * Returns the cached value unless it is empty or Build.UNKNOWN, in which case getSerialNumber
     * runs again.
     */
    public static String getSn() {
        Logger.logInfo(TAG, "getSN");
        if (isSnUnknown()) {
            serialNumber = OsInfoUtil.getSerialNumber();
        }
        return serialNumber;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The property key depends on isHonorNewSdk, but when isHonorBrand is true the fixed
     * "EmotionUI_11.1.0" is returned regardless of what was read.
     */
    public static String getEmuiVersion() {
        boolean isHonorLager = ProductUtils.isHonorNewSdk();
        String emuiVersion = isHonorLager ? "ro.build.version.magic" : "ro.build.version.emui";
        String defaultValue = "";
        String result = SystemPropertyReader.getPropertyOrDefault(emuiVersion, defaultValue);
        if (ProductUtils.isHonorBrand()) {
            return EMUI_11_VERSION;
        }
        Logger.logDebug(TAG, "result : " + result);
        return result;
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static boolean isNullVersionPair(String targetEmuiVersion, String currentEmuiVersion) {
        return currentEmuiVersion == null || targetEmuiVersion == null;
    }

    public static String getOsType() {
        return TYPE;
    }

    /**
     * Returns "" off the harmony brand; catching Error as well covers systems where the addon
     * class or method cannot be linked.
     */
    private static String getHarmonyUdid() {
        if (!isHarmonyOs()) {
            return "";
        }
        try {
            String harmonyUdid = BuildEx.getHarmonyUDID();
            // An empty UDID is only logged and returned as is, so getUdid moves on to the
            // reflective lookup.
            if (StringUtils.isNullOrEmpty(harmonyUdid)) {
                Logger.logWarn(TAG, "HarmonyUDID is empty");
            }
            return harmonyUdid;
        } catch (Exception e) {
            Logger.logError(TAG, "Exception in getHarmonyUDID.");
            return "";
        } catch (Error error) {
            Logger.logError(TAG, "Error old hm OS not support addons.");
            return "";
        }
    }

    public static String getHmOsVersion() {
        // Empty when the platform version property is absent; getOsVersion and
        // getOsVersionWithPrefix use that emptiness to choose the EMUI version instead.
        String hmOsVersion = SystemPropertyReader.getPropertyOrDefault("hw_sc.build.platform.version", "");
        Logger.logDebug(TAG, "getHmOsVersion result : " + hmOsVersion);
        return hmOsVersion;
    }

    /**
     * Parsing stops at the first bad part, leaving it and all later entries as 0.
     */
    private static int[] parseVersionInts(String[] versionString) {
        int[] version = new int[versionString.length];
        try {
            for (int i = 0; i < versionString.length; ++i) {
                version[i] = Integer.parseInt(versionString[i]);
            }
        } catch (NumberFormatException e) {
            Logger.logError(TAG, "Emui version convert to int failed");
        }
        return version;
    }

    public static String getLanguage2() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 获取对应网络状态说明
     *
     * @param networkInfo 网络信息
     * @return 网络类型说明
     */
    private static String getMobileNetworkType(NetworkInfo networkInfo) {
        String netType;
        String subTypeName = networkInfo.getSubtypeName();
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                // GPRS 网络对应的网络类型是2G
                netType = MOBILE_NET_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                // EDGE网络对应的网络类型是2G
                netType = MOBILE_NET_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // iDen网络对应的网络类型是2G
                netType = MOBILE_NET_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                // CDMA网络对应的网络类型是2G
                netType = MOBILE_NET_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                // 1xRTT网络对应的网络类型是2G
                netType = MOBILE_NET_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                // EVDO_0网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                // EVDO_A网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                // UMTS 网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                // HSPA网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                // HSDPA网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                // HSUPA 网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                // EVDO_B 网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                // LTE 网络对应的网络类型是4G
                netType = MOBILE_NET_TYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                // EHRPD 网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                // HSPAP 网络对应的网络类型是3G
                netType = MOBILE_NET_TYPE_3G;
                break;
            default:
                // 调用getCellularTypeName 获取网络类型
                netType = getCellularTypeName(subTypeName);
                break;
        }
        return netType;
    }

    /**
     * Returns "" when the connectivity service is missing or the active network is absent or not
     * connected.
     */
    public static String getNetworkType() {
        // 获取系统连接管理器
        ConnectivityManager connManager =
                (ConnectivityManager) BaseAppUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return "";
        }
        // 通过连接管理器获取网络状态
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (isNetworkUnavailable(networkInfo)) {
            return "";
        }
        String netType = "";
        netType = resolveNetworkType(netType, networkInfo);
        return netType;
    }

    /**
     * The incoming value is returned unchanged for network types other than wifi and mobile, such
     * as ethernet, so getNetworkType yields "" for them.
     */
    private static String resolveNetworkType(String netType, NetworkInfo networkInfo) {
        String tempNetType = netType;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            tempNetType = NET_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            tempNetType = getMobileNetworkType(networkInfo);
        }
        return tempNetType;
    }

    /**
     * Looks up the Build class name from ProductClassNames and invokes its getUDID method; a
     * missing class or method, or a non-String result, leaves the result as "".
     */
    private static String getUdidByReflection() {
        String udid = "";
        try {
            Class<?> cls = Class.forName(ProductClassNames.getBuildClassName());
            // 获取Build类UDID的方法
            Method get = cls.getDeclaredMethod("getUDID");
            Object itAsObject = get.invoke(cls);
            if (itAsObject != null && itAsObject instanceof String) {
                udid = (String) itAsObject;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException e) {
            Logger.logError(TAG, e.getMessage());
        }
        if (!TextUtils.isEmpty(udid)) {
            Logger.logInfo(TAG, "getUdid success");
        } else {
            Logger.logInfo(TAG, "getUdid fail");
        }
        return udid;
    }

    /**
     * Link errors are caught as well as exceptions, so systems without this class or method get ""
     * instead of crashing.
     */
    public static String getOsBrand() {
        String osBrand;
        try {
            osBrand = com.huawei.system.BuildEx.getOsBrand();
        } catch (NoSuchMethodError e) {
            Logger.logError(TAG, "NoSuchMethodError getOsBrand");
            osBrand = "";
        } catch (NoClassDefFoundError e) {
            Logger.logError(TAG, "NoClassDefFoundError getOsBrand");
            osBrand = "";
        } catch (Exception exception) {
            Logger.logError(TAG, "Exception getOsBrand");
            osBrand = "";
        }
        Logger.logDebug(TAG, "osBrand=" + osBrand);
        return osBrand;
    }

    public static String getOsVersion() {
        // Prefers the harmony platform version when its property is set, otherwise the EMUI
        // version string.
        return !getHmOsVersion().isEmpty() ? getHmOsVersion() : getEmuiVersion();
    }

    public static String getOsVersionWithPrefix() {
        // Same choice as getOsVersion, but marks the platform version with a "HarmonyOS_" prefix
        // so callers can tell the two sources apart.
        return !getHmOsVersion().isEmpty() ? "HarmonyOS_" + getHmOsVersion() : getEmuiVersion();
    }

    /**
     * Defaults to true when the preference has never been written; the value is read once for the
     * log and again for the return.
     */
    public static Boolean getAdRecommendationStatus() {
        Logger.logInfo(TAG, "ad recommendation status: "
                + PreferenceUtil.readBooleanOrDefault(AD_RECOMMENDATION_STATUS, true));
        return PreferenceUtil.readBooleanOrDefault(AD_RECOMMENDATION_STATUS, true);
    }

    public static Boolean getRecommendationStatus() {
        Logger.logInfo(TAG, "recommendation status: "
                + PreferenceUtil.readBooleanOrDefault(RECOMMENDATION_STATUS, true));
        return PreferenceUtil.readBooleanOrDefault(RECOMMENDATION_STATUS, true);
    }

    /**
     * Uses the reflected DISPLAY value unless it is empty or Build.UNKNOWN, then falls back to
     * Build.DISPLAY.
     */
    public static String getRomVersion() {
        String displayData = getBuildExDisplay();
        if (TextUtils.isEmpty(getBuildExDisplay()) || (Build.UNKNOWN).equals(displayData)) {
            Logger.logWarn(TAG, "getRomVersion by old interface");
            displayData = Build.DISPLAY;
        }
        return displayData;
    }
}
