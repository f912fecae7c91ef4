/*
 * Supplies device identifiers and package information. getDeviceUdid reads the UDID by reflection
 * on BuildEx.getUDID, but only when isShouldUseUdid allows it. That check, built on
 * getPackageInfo, passes if the app is itself the companion package named there, or if that
 * package is installed with a version code of at least FIRST_UDID_HIACTION_VERSION_CODE. Failure
 * paths return an empty string or an empty Optional rather than throwing. getDeviceId and getUuid
 * do not depend on that check.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.scanner.basicmodule.util.common.DeviceInfo;
import com.huawei.base.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.UUID;

/**
 * 设备id工具类
 */
public class DeviceIdUtil {
    private static final String TAG = "CommonUtil";

    // hiaction首次携带上udid的版本
    private static final int FIRST_UDID_HIACTION_VERSION_CODE = 100000203;

    private DeviceIdUtil() {
    }

    /**
     * get device udid, if fail return empty string
     *
     * @param context context
     * @return device udid
     */
    public static String getDeviceUdid(Context context) {
        // An empty string means the UDID may not be used; callers cannot tell this apart from a
        // failed lookup.
        if (!isShouldUseUdid(context)) {
            Logger.info(TAG, "isShouldUseUdid return false!");
            return "";
        }
        String udid = "";
        try {
            Class<?> cls = Class.forName("com.huawei.android.os.BuildEx");
            // getUDID is called as a static method, so the object passed to invoke is ignored; a
            // result that is not a String leaves udid empty.
            Object result = cls.getDeclaredMethod("getUDID").invoke(cls);
            if (result instanceof String) {
                udid = (String) result;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            Logger.error(TAG, "get device udid exception" + e);
        }
        if (!StringUtil.isEmptyString(udid)) {
            Logger.info(TAG, "getDeviceUDID success");
        }
        return udid;
    }

    /**
     * 获取包信息
     *
     * @param context       context
     * @param packageName 需要获取的包名
     * @return 包信息
     */
    public static Optional<PackageInfo> getPackageInfo(final Context context, final String packageName) {
        // Returns empty for a null context, a null PackageManager or an unknown package name;
        // flags 0 asks for no extra package details.
        if (context == null) {
            return Optional.empty();
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return Optional.empty();
            }
            return Optional.of(pm.getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "package name not found: " + e);
        }

        return Optional.empty();
    }

    /**
     * 获取UUID
     * @return UUID
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取设备id，首选id为空时取备用id
     *
     * @return 设备id
     */
    public static String getDeviceId() {
        // Uses the fallback id whenever StringUtil reports the primary id as empty.
        String deviceId = DeviceInfo.getDeviceId();
        if (!StringUtil.isEmptyString(deviceId)) {
            return deviceId;
        }
        return DeviceInfo.getFallbackDeviceId();
    }

    private static boolean isShouldUseUdid(final Context context) {
        Optional<PackageInfo> packageInfo = getPackageInfo(context, context.getPackageName());
        if (!packageInfo.isPresent()) {
            Logger.error(TAG, "curPackageInfo is null");
            return false;
        }

        // Example: for another app, with the companion package installed at version code
        // 100000202, the result is false; at 100000203 or above, it is true. The companion package
        // itself always passes this check.
        if (!"com.huawei.hiaction".equals(packageInfo.get().packageName)) {
            Logger.debug(TAG, "this is not hiaction app");
            Optional<PackageInfo> hiActionPackageInfo = getPackageInfo(context, "com.huawei.hiaction");
            if (!hiActionPackageInfo.isPresent()) {
                Logger.error(TAG, "hiactionPackageInfo is null");
                return false;
            }

            if (hiActionPackageInfo.get().versionCode < FIRST_UDID_HIACTION_VERSION_CODE) {
                Logger.info(TAG,
                        "hiaction version code lower than the first vserion of carrying udid, can not use udid, still use sn!");
                return false;
            }
        }
        return true;
    }
}
