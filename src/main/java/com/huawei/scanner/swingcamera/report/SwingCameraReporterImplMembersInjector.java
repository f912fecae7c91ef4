package com.huawei.scanner.swingcamera.report;

import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraReporterImplMembersInjector implements MembersInjector<HiAnalyticsReporter> {
    /**
     * Direct field write: the field is null between construction and this call, so constructor
     * code must not rely on it.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.reporter.HiAnalyticsReporter.hiAnalyticsReporterManager")
    public static void injectHiAnalyticsReporterManager(HiAnalyticsReporter swingCameraReporter, HiAnalyticsReporterManager hiAnalyticsReporterManager) {
        swingCameraReporter.hiAnalyticsReporterManager = hiAnalyticsReporterManager;
    }
}
