/*
 * Lazily creates one factory and one HiAnalyticsCoreInstrument, so every caller of
 * getReportInstrument shares the same instrument. That sharing also gives them one last-report
 * timestamp, so the once-a-day flush limit applies across all reports.
 */
package com.huawei.sdkhiai.translate.report;

/**
 * get report instrument.
 */
public class ReportInstrumentFactory {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built factory.
     */
    private static volatile ReportInstrumentFactory sInstance;
    private HiAnalyticsCoreInstrument mInstrument;

    private ReportInstrumentFactory() {

    }

    /**
     * get factory instance.
     * @return ReportInstrumentFactory
     */
    public static ReportInstrumentFactory getInstance() {
        if (sInstance == null) {
            synchronized (ReportInstrumentFactory.class) {
                if (sInstance == null) {
                    sInstance = new ReportInstrumentFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * get application report instrument.
     * @return HiAnalyticsCoreInstrument
     */
    public static HiAnalyticsCoreInstrument getReportInstrument() {
        return getInstance().getCurReportInstrument();
    }

    /**
     * synchronized so concurrent first calls cannot create two instruments, which would split the
     * daily flush timer.
     */
    private synchronized HiAnalyticsCoreInstrument getCurReportInstrument() {
        if (mInstrument == null) {
            mInstrument = new HiAnalyticsCoreInstrument();
        }
        return mInstrument;
    }
}
