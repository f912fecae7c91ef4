/*
 * Schedules translation analytics events on the HandlerThreadUtil thread and then triggers a flush
 * at most once a day, and only on Wi-Fi. Interface reports are turned into a map at once and sent
 * after a random delay of up to ten minutes; maintenance reports are posted with no delay. After
 * each event, onReport checks Wi-Fi and the time since the last flush, stored in mLastReportTime.
 */
package com.huawei.sdkhiai.translate.report;

import android.content.Context;

import com.huawei.sdkhiai.translate.bigreport.BigReportKeyValue;
import com.huawei.sdkhiai.translate.bigreport.DOriginInfo;
import com.huawei.sdkhiai.translate.utils.HandlerThreadUtil;
import com.huawei.sdkhiai.translate.utils.NetworkUtils;
import com.huawei.sdkhiai.translate.utils.ReporterUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

/**
 * hi field report.
 */
public class HiAnalyticsCoreInstrument {
    private static final String TAG = "HiAnalyticsCoreInstrument";
    /**
     * Starts at 0, so the first check made on Wi-Fi always flushes.
     */
    private long mLastReportTime = 0L;

    /**
     * 运维
     */
    private static final int OPERATION_AND_MAINTENANCE_REPORT = 1;
    /**
     * 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, one day between flushes.
     */
    private static final long REPORT_TIME = 1 * 24 * 60 * 60 * 1000;
    /**
     * 10 × 60 × 1000 = 600,000 ms, the upper bound of the random send delay.
     */
    private static final long MAX_DELAY_TIME = 10 * 60 * 1000;

    /**
     * interface report data
     *
     * @param context    context
     * @param actionCode action code
     * @param subtype    child engine type
     * @param reportData api report data
     */
    public void onInterfaceReport(Context context, String actionCode, String subtype,
            ReporterUtil.ReportData reportData) {
        if (reportData == null) {
            SDKNmtLog.err(TAG, "reportData is null");
            return;
        }
        // Built on the caller's thread, before the delay, so the map holds the reportData values
        // as they are at call time.
        LinkedHashMap<String, String> map = HiAnalyticsCoreManager.getInstance(context)
                .assembleInterfaceReportData(subtype, reportData);
        Runnable runnable = () -> {
            HiAnalyticsCoreManager.getInstance(context).onEvent(BigReportKeyValue.OPERATION_REPORT, actionCode,
                    map);
            onReport(context, false);
        };
        // nextDouble is in [0, 1), so the delay ranges from 0 to just under 600,000 ms; for
        // example 0.25 gives 150,000 ms (2.5 minutes).
        long delayTime = (long) (new SecureRandom().nextDouble() * MAX_DELAY_TIME);
        HandlerThreadUtil.getInstance().sendMsgDelay(runnable, delayTime);
    }

    /**
     * maintenance report data
     *
     * @param context    context
     * @param actionCode action code
     * @param originInfo map info
     */
    public void onMaintenanceReport(Context context, String actionCode, DOriginInfo originInfo) {
        Runnable runnable = () -> {
            // The null check runs on the handler thread, so a null originInfo is only logged there
            // and nothing is sent.
            if (originInfo == null) {
                SDKNmtLog.err(TAG, "onMaintenanceReport originInfo is null");
                return;
            }
            LinkedHashMap<String, String> map = originInfo.getDOriginInfo();
            HiAnalyticsCoreManager.getInstance(context).onEvent(OPERATION_AND_MAINTENANCE_REPORT, actionCode, map);
            onReport(context, false);
        };
        HandlerThreadUtil.getInstance().sendMsg(runnable);
    }

    private void onReport(Context context, boolean forceReport) {
        // Without Wi-Fi, nothing is flushed and mLastReportTime is unchanged, so the next event on
        // Wi-Fi retries.
        if (!NetworkUtils.isWifiConnected(context)) {
            SDKNmtLog.debug(TAG, "onReport wifi is not connected");
            return;
        }
        // A forced flush ignores the one-day window but still restarts it.
        if (forceReport) {
            HiAnalyticsCoreManager.getInstance(context).onReport();
            mLastReportTime = System.currentTimeMillis();
            return;
        }
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: with the last flush at 1,000 and now at 86,401,001, the gap is
        // exactly one day and no flush happens; one more millisecond triggers it.
        if (currentTime - mLastReportTime > REPORT_TIME) {
            HiAnalyticsCoreManager.getInstance(context).onReport();
            mLastReportTime = currentTime;
        }
    }
}
