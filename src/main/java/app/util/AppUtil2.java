/*
 * Looks up version names of installed packages through PackageManager, keeping recently fetched
 * PackageInfo objects in a small shared cache. Public calls pass a context and a package name to
 * getVersionName, which asks getPackageInfo3 for the info. That method checks the name, then the
 * cache, and only then needs a context to reach PackageManager. Each failure it checks is logged
 * and turned into an empty Optional, which the public methods map to an empty string.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import java.util.Optional;

/**
 * 与应用相关的工具类
 */
public class AppUtil2 {
    /**
     * Holds at most 8 entries keyed by package name, and the least recently used entry is dropped
     * when a ninth is added. Nothing shown here clears it, so a cached PackageInfo is reused until
     * it is evicted.
     */
    private static final LruCache<String, PackageInfo> packageInfoCache = new LruCache<>(8);

    private static Optional<PackageInfo> getPackageInfo3(Context context, String packageNameForGetInfo) {
        // 校验入参合法性
        if (TextUtils.isEmpty(packageNameForGetInfo)) {
            LogUtil2.error("AppUtil", "packageName is empty");
            return Optional.empty();
        }

        // 获取包信息，先从缓存获取信息
        PackageInfo cachePackageInfo = AppUtil2.packageInfoCache.get(packageNameForGetInfo);
        // The cache is read before the context null check, so a cached package is still returned
        // when context is null.
        if (cachePackageInfo != null) {
            return Optional.of(cachePackageInfo);
        }

        if (context == null) {
            LogUtil2.error("AppUtil", "getClientAppName context is null");
            return Optional.empty();
        }

        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }

        PackageManager packageManager = packageManagerOptional.get();
        try {
            // Flags 0 asks for the basic PackageInfo only; an unknown package throws
            // NameNotFoundException, a subclass of AndroidException, which the catch below
            // handles.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageNameForGetInfo, 0);
            if (packageInfo == null) {
                LogUtil2.error("AppUtil", "packageInfo is null");
                return Optional.empty();
            }

            AppUtil2.packageInfoCache.put(packageNameForGetInfo, packageInfo);
            return Optional.of(packageInfo);
        } catch (AndroidException e) {
            LogUtil2.error("AppUtil", "remote error");
            return Optional.empty();
        }
    }

    /**
     * 获取PackageManager
     */
    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            LogUtil2.error("AppUtil", "context is null");
            return Optional.empty();
        }

        PackageManager sPackageManager = context.getPackageManager();
        if (sPackageManager == null) {
            LogUtil2.error("AppUtil", "packageManager is null");
            return Optional.empty();
        }

        return Optional.of(sPackageManager);
    }

    /**
     * 获取当前应用的版本名
     */
    public static String getCurrentVersionName(Context context) {
        if (context == null) {
            LogUtil2.error("AppUtil", "context is null");
            return "";
        }

        return AppUtil2.getVersionName(context, context.getPackageName());
    }

    /**
     * 获取包对应应用的版本名
     */
    public static String getVersionName(Context context, String packageName) {
        // 根据包名获取PackageInfo
        Optional<PackageInfo> packageInfoOptional = getPackageInfo3(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return "";
        }

        return packageInfoOptional.get().versionName;
    }
}
