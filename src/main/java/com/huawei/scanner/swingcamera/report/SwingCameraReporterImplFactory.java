package com.huawei.scanner.swingcamera.report;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SwingCameraReporterImplFactory implements Factory<SwingCameraReporterImpl> {
    /**
     * Passes scanStatistics through the constructor; hiAnalyticsReporterManager is injected
     * separately afterwards.
     */
    public static SwingCameraReporterImpl newInstance(ScanStatistics scanStatistics) {
        return new SwingCameraReporterImpl(scanStatistics);
    }
}
