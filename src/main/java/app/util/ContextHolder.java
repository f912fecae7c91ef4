/*
 * Keeps process-wide static references to a preferred context, a fallback application context and
 * a DownloadRequest. It answers package-name and version-name queries from the first of these
 * sources that is set. Setters only replace the stored reference, so setting null removes that
 * source and lookups move on to the next one.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.download.DownloadRequest;

/**
 * 应用上下文保存类
 */
public class ContextHolder {
    private static Context context; // 优先使用的上下文
    private static Context appContext; // 备用上下文
    private static DownloadRequest provider; // 上下文均为空时提供包名和版本名

    /**
     * 获取上下文
     */
    public static Context getContext() {
        if (context == null) {
            return getAppContext();
        }

        return context;
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        // Lookup order is context, then appContext, then provider.getUserAgent(); a null provider
        // or an empty user agent falls through to "".
        if (context != null) {
            return context.getPackageName();
        }

        if (appContext != null) {
            return appContext.getPackageName();
        }

        if (provider != null) {
            String callingUid = provider.getUserAgent();
            if (!TextUtils.isEmpty(callingUid)) {
                return callingUid;
            }
        }

        return "";
    }

    /**
     * 获取应用版本名称
     */
    public static String getAppName() {
        // Once a context is set, its version lookup result is final: if AppUtil2 returns "" for
        // it, appContext and provider are not tried.
        if (context != null) {
            return AppUtil2.getCurrentVersionName(context);
        }

        if (appContext != null) {
            return AppUtil2.getCurrentVersionName(appContext);
        }

        if (provider != null) {
            // With no context of either kind, the provider's getLanguage() value stands in for the
            // version name when it is non-empty.
            String productName = provider.getLanguage();
            if (!TextUtils.isEmpty(productName)) {
                return productName;
            }
        }

        return "";
    }

    /**
     * 获取provider
     */
    public static DownloadRequest getProvider() {
        return provider;
    }

    /**
     * 获取app上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 落地上下文
     */
    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

    /**
     * 落地provider
     */
    public static void setProvider(DownloadRequest provider) {
        ContextHolder.provider = provider;
    }

    /**
     * 落地app上下文
     */
    public static void setAppContext(Context context) {
        ContextHolder.appContext = context;
    }
}
