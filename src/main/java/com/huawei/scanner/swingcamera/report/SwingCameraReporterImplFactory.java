/*
 * Creates HiAnalyticsReporter objects around a ScanStatistics; get() passes a freshly constructed
 * ScanStatistics each time.
 */
package com.huawei.scanner.swingcamera.report;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SwingCameraReporterImplFactory implements Factory<HiAnalyticsReporter> {
    public static HiAnalyticsReporter newInstance(ScanStatistics scanStatistics) {
        return new HiAnalyticsReporter(scanStatistics);
    }

    @Override
    public HiAnalyticsReporter get() {
        // Reporters from get() therefore never share a statistics object; call newInstance() with
        // one instance to share it.
        return newInstance(new ScanStatistics());
    }
}
