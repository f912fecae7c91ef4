/*
 * Sets the hiAnalyticsReporterManager field of a HiAnalyticsReporter. injectMembers takes one
 * manager from the provider per call and stores it through the static setter.
 */
package com.huawei.scanner.swingcamera.report;

import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraReporterImplMembersInjector implements MembersInjector<HiAnalyticsReporter> {
    /**
     * The manager is fetched when injectMembers runs, not when this injector is built.
     */
    private final Provider<HiAnalyticsReporterManager> hiAnalyticsReporterManagerProvider;

    public SwingCameraReporterImplMembersInjector(
            Provider<HiAnalyticsReporterManager> hiAnalyticsReporterManagerProvider) {
        this.hiAnalyticsReporterManagerProvider = hiAnalyticsReporterManagerProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.reporter.HiAnalyticsReporter.hiAnalyticsReporterManager")
    public static void injectHiAnalyticsReporterManager(HiAnalyticsReporter swingCameraReporter, HiAnalyticsReporterManager hiAnalyticsReporterManager) {
        swingCameraReporter.hiAnalyticsReporterManager = hiAnalyticsReporterManager;
    }

    @Override
    public void injectMembers(HiAnalyticsReporter instance) {
        // This runs on a reporter that already exists, so a reporter from
        // SwingCameraReporterImplFactory must be passed here separately to receive a manager.
        injectHiAnalyticsReporterManager(instance, hiAnalyticsReporterManagerProvider.get());
    }
}
