/*
 * Resolves service base URLs through the GRS routing SDK, either without a service country or with
 * an explicit country code. Both public lookups validate their inputs, fill a GrsBaseInfo and pass
 * it to requestGrsUrl. That method queries synchronously, forces a refresh and retries once on an
 * empty answer, then logs and reports the timing. Results without a country are kept in a static
 * map shared by all callers, keyed on key, app name and service, so a repeated lookup skips the
 * SDK. Country-code results are not cached, and a failed lookup gives an empty string rather than
 * null.
 */
package com.huawei.scanner.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.reporting.AbilityReporter;
import com.huawei.scanner.reporting.OpsReporter;
import org.koin.java.KoinJavaComponent;

import java.util.HashMap;

/**
 * 调用GRS方式获取域名信息
 */
public class GrsUrlProvider {
    /**
     * Monitor for the double-checked creation of instance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Static, so one map serves the whole process. Every access is wrapped in synchronized
     * (routeCache) because HashMap is not thread-safe. Only non-empty URLs are stored, so an empty
     * result is requested again on the next call.
     */
    private static HashMap<String, String> routeCache = new HashMap<>();

    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully constructed object.
     */
    private static volatile GrsUrlProvider instance;

    /**
     * Joins the parts with underscores; for example key "a", app "hivision" and service
     * "com.huawei.scanner" give "a_hivision_com.huawei.scanner".
     */
    private String buildCacheKey(String key, String region, String service) {
        return key + "_" + region + "_" + service;
    }

    /**
     * Blocking GRS query shared by both lookups. The measured duration runs from client creation
     * to the final result, including any retry, and it is reported to AbilityReporter (fetched
     * through Koin) and to OpsReporter.
     */
    private String requestGrsUrl(Context context, String key, String service, GrsBaseInfo info) {
        // request grs
        String url;
        long startTime = System.currentTimeMillis();
        GrsClient client = new GrsClient(context, info);
        url = client.synGetGrsUrl(service, key);
        // An empty first answer triggers SDK re-initialisation and forced expiry, then exactly one
        // retry with the same client.
        if (TextUtils.isEmpty(url)) {
            GrsApi.grsSdkInit(context, info);
            GrsApi.forceExpire();
            url = client.synGetGrsUrl(service, key);
            Logger.logInfo("GrsProcess", "url is null force refresh result: " + TextUtils.isEmpty(url));
        }
        long endTime = System.currentTimeMillis();
        checkUrlRegion(url);
        long duration = endTime - startTime;
        Logger.logInfo("GrsProcess", "getGrsUrl end , the time cost of grs request is:" + duration);
        ((AbilityReporter) KoinJavaComponent.get(AbilityReporter.class)).reportDuration("get_grs_url", duration);
        OpsReporter.reportInit(startTime, duration, url, key);
        // Turns null into an empty string, so callers only need an emptiness check.
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from each building one.
     */
    public static GrsUrlProvider getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new GrsUrlProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Only logs. The substrings are tested in order, so a URL that contains several markers is
     * logged under the first one matched.
     */
    private static void checkUrlRegion(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.logError("GrsProcess", "grs url invalid!");
        } else if (url.contains("dre")) {
            Logger.logInfo("GrsProcess", "grs url is in Europe!");
        } else if (url.contains("dra")) {
            Logger.logInfo("GrsProcess", "grs url is in AFILA");
        } else if (url.contains("drcn")) {
            Logger.logInfo("GrsProcess", "grs url is in China");
        } else if (url.contains("drru")) {
            Logger.logInfo("GrsProcess", "grs url is in R");
        } else if (url.contains("testhk")) {
            Logger.logInfo("GrsProcess", "grs url is in test area!");
        }
    }

    /**
     * Returns "" when context is null or any string argument is empty. Before each request it sets
     * the hitouch route config name on the shared GrsApp instance, and the result bypasses
     * routeCache.
     */
    public String getGrsUrlByCountryCode(Context context, String key, String appName, String service, String countryCode) {
        Logger.logInfo("GrsProcess", "getSynGrsUrlRouteByCountryCode: start");
        if (context == null) {
            Logger.logError("GrsProcess", "getSynGrsUrlRouteByCountryCode: context is null");
            return "";
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(service) || TextUtils.isEmpty(countryCode)) {
            Logger.logError("GrsProcess", "getSynGrsUrlRouteByCountryCode: request parameters is null");
            return "";
        }
        // request grs
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName(appName);
        info.setSerCountry(countryCode);
        GrsApp.getInstance().setAppConfigName("grs_app_global_route_config_hitouch.json");
        return requestGrsUrl(context, key, service, info);
    }

    /**
     * Returns a cached URL when one exists. Otherwise it queries GRS with only the app name set
     * and caches a non-empty result.
     */
    public String getGrsUrlByIp(Context context, String key, String appName, String service) {
        Logger.logInfo("GrsProcess", "getSynGrsUrlRouteByIp: start");
        if (context == null) {
            Logger.logError("GrsProcess", "getSynGrsUrlRouteByIp: context is null");
            return "";
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(service)) {
            Logger.logError("GrsProcess", "getSynGrsUrlRouteByIp: request parameters is null");
            return "";
        }

        String cacheKey = buildCacheKey(key, appName, service);
        String cachedUrl;
        // The read and the later write sit in separate synchronized blocks. Two threads that miss
        // at the same time may both query GRS, and the later put simply overwrites the earlier
        // one.
        synchronized (routeCache) {
            cachedUrl = routeCache.get(cacheKey);
        }
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }

        // request grs
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName(appName);
        String url = requestGrsUrl(context, key, service, info);
        if (!TextUtils.isEmpty(url)) {
            synchronized (routeCache) {
                routeCache.put(cacheKey, url);
            }
        }
        return url;
    }

    /**
     * Lookup for app "hivision" and service "com.huawei.scanner" using the application context, so
     * it takes the cached path without a country.
     */
    public String getHivisionGrsUrl(String key) {
        return getGrsUrlByIp(BaseAppUtil.getAppContext(), key, "hivision", "com.huawei.scanner");
    }
}
