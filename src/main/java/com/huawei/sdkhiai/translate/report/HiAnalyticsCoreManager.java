/*
 * A process-wide singleton that wraps a HiAnalyticsInstance tagged "translation". On first
 * creation it enables library logging and initialises GRS. It then reads the country code and
 * queries the collect URL for the geoip service. If the context is null or the URL is empty,
 * instance stays null and onEvent and onReport only log an error. onEvent records events on the
 * operation (0) or maintenance (1) channel, onReport flushes the operation channel, and
 * assembleInterfaceReportData turns a ReportData into the ordered map that onEvent sends.
 */
package com.huawei.sdkhiai.translate.report;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.sdkhiai.translate.bigreport.BigReportKeyValue;
import com.huawei.sdkhiai.translate.grs.GrsManager;
import com.huawei.sdkhiai.translate.utils.AppUtil;
import com.huawei.sdkhiai.translate.utils.ReporterUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.LinkedHashMap;

/**
 * manager for application quality report.
 */
public class HiAnalyticsCoreManager {
    private static final String TAG = "HiAnalyticsCoreManager";

    /**
     * HiAnalytics 实例。
     */
    private HiAnalyticsInstance instance;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    private static volatile HiAnalyticsCoreManager sInstance;

    private static final int OPERATION_REPORT = 0;

    /**
     * 运维。
     */
    private static final int OPERATION_AND_MAINTENANCE_REPORT = 1;

    /**
     * Passed to the library as its auto-report threshold.
     */
    private static final int REPORT_CACHE_SIZE = 200;
    /**
     * 查询 HiAnalytics 上报地址所用的 GRS 服务名和服务 key
     */
    private static final String SERVICE_NAME = "com.huawei.cloud.hianalytics.geoip";
    private static final String SERVICE_KEY = "ROOT";

    /**
     * 单例获取
     *
     * @param context context
     * @return HiAnalyticsCoreManager
     */
    public static HiAnalyticsCoreManager getInstance(Context context) {
        // The context is only used by the first call; later calls ignore their argument. A setup
        // that failed is kept and not retried.
        if (sInstance == null) {
            synchronized (HiAnalyticsCoreManager.class) {
                if (sInstance == null) {
                    sInstance = new HiAnalyticsCoreManager(context);
                }
            }
        }
        return sInstance;
    }

    private HiAnalyticsCoreManager(Context context) {
        initHiAnalytics(context);
    }

    private void initHiAnalytics(Context context) {
        SDKNmtLog.info(TAG, "initHiAnalytics is called");
        // Library logging is enabled before setup, so it covers the configuration steps that
        // follow.
        HiAnalyticTools.enableLog(context);
        constructAnalyticsConf(context);
    }

    private void constructAnalyticsConf(Context context) {
        SDKNmtLog.debug(TAG, "constructAnalyticsConf");
        // A null context skips GRS and analytics setup entirely, leaving instance null.
        if (context == null) {
            SDKNmtLog.err(TAG, "constructAnalyticsConf context is null");
            return;
        }
        /**
         * initialization grs
         */
        GrsManager grsManager = GrsManager.getInstance();
        // GRS must be initialised with the context before the country code and URL queries below.
        grsManager.init(context);
        GrsManager grs = GrsManager.getInstance();
        /**
         * Get country code.
         */
        String countryCode = grsManager.getCountryCodeByGrs();

        /**
         * Through SERVICE_NAME and SERVICE_KEY to access grs manager initiate collectURL
         */
        String serverUrl = grs.grsSyncQueryUrl(countryCode, SERVICE_NAME, SERVICE_KEY);
        // Without a collect URL, no HiAnalyticsInstance is created.
        if (TextUtils.isEmpty(serverUrl)) {
            SDKNmtLog.err(TAG, "constructAnalyticsConf, report serverUrl is null");
            return;
        }
        // Reports are labelled with the current process name rather than the default package name.
        HiAnalyticsManager.setCustomPkgName(AppUtil.getProcessName(context));
        // IMEI, Android ID and UUID collection are all turned off; the collect URL and the cache
        // threshold are the only other settings.
        HiAnalyticsConfig hiAnalyticsConfig = new HiAnalyticsConfig.Builder().setCollectURL(serverUrl)
                .setEnableImei(false)
                .setEnableAndroidID(false)
                .setEnableUUID(false)
                .setAutoReportThreshold(REPORT_CACHE_SIZE)
                .build();
        // The same configuration serves both the operation and maintenance channels.
        instance = new HiAnalyticsInstance.Builder(context)
                .setOperConf(hiAnalyticsConfig)
                .setMaintConf(hiAnalyticsConfig)
                .create(BigReportKeyValue.TYPE_TRANSLATION);
        SDKNmtLog.debug(TAG, "constructAnalyticsConf, initialization completed");
    }

    /**
     * OnEvent function gather the data before report.
     *
     * @param operationOrMaintenance Integer
     * @param actionCode             String
     * @param map                    LinkedHashMap
     */
    public void onEvent(int operationOrMaintenance, String actionCode, LinkedHashMap<String, String> map) {
        if (instance == null) {
            SDKNmtLog.err(TAG, "onEvent, instance is null");
            return;
        }
        // operationOrMaintenance chooses the channel: 0 for interface reports and 1 for
        // maintenance reports, as HiAnalyticsCoreInstrument sends them.
        instance.onEvent(operationOrMaintenance, actionCode, map);
    }

    /**
     * onReport function report data immediately.
     */
    public void onReport() {
        if (instance == null) {
            SDKNmtLog.err(TAG, "onReport, instance is null");
            return;
        }
        // Only channel 0 is flushed here; maintenance events recorded with type 1 are not flushed
        // by this call.
        instance.onReport(OPERATION_REPORT);
    }

    /**
     * assemble interface data.
     *
     * @param subtype    engine sub type
     * @param reportData api report data
     * @return report data map
     */
    public LinkedHashMap<String, String> assembleInterfaceReportData(String subtype,
            ReporterUtil.ReportData reportData) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Returns an empty map rather than null, so callers can always pass the result to onEvent.
        if (reportData == null) {
            SDKNmtLog.err(TAG, "assembleInterfaceReportData input interface info is null");
            return map;
        }
        // Insertion order fixes the field order in the report: engine type, interface, run time,
        // result, detail.
        map.put(BigReportKeyValue.KEY_CHILD_ENGINE_TYPE, subtype);
        map.put(BigReportKeyValue.KEY_INTERFACE_NAME, reportData.getInterfaceName());
        map.put(BigReportKeyValue.KEY_RUN_TIME, String.valueOf(reportData.getDuration()));
        // Only HTTP-style code 200 counts as success: errorCode 200 gives result "1" and
        // detailResult "200", while 404 gives "0" and "404".
        map.put(BigReportKeyValue.KEY_RESULT, reportData.getErrorCode() == 200
                ? BigReportKeyValue.RESULT_SUCCESS : BigReportKeyValue.RESULT_FAIL);
        map.put(BigReportKeyValue.KEY_DETAIL_RESULT, String.valueOf(reportData.getErrorCode()));
        return map;
    }
}
