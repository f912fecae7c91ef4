/*
 * Sets the hiAnalyticsReporterManager field of a HiAnalyticsReporterChecker. injectMembers fetches
 * the manager from its provider at injection time and stores it through the static setter.
 */
package com.huawei.scanner.swingcamera.check;

import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class HiAnalyticsReporterCheckerMembersInjector implements MembersInjector<HiAnalyticsReporterChecker> {
    /**
     * A Provider is held instead of a manager, so the lookup is deferred until injectMembers runs
     * and is repeated for each checker.
     */
    private final Provider<HiAnalyticsReporterManager> hiAnalyticsReporterManagerProvider;

    public HiAnalyticsReporterCheckerMembersInjector(
            Provider<HiAnalyticsReporterManager> hiAnalyticsReporterManagerProvider) {
        this.hiAnalyticsReporterManagerProvider = hiAnalyticsReporterManagerProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.check.HiAnalyticsReporterChecker.hiAnalyticsReporterManager")
    public static void injectHiAnalyticsReporterManager(HiAnalyticsReporterChecker hiAnalyticsReporterChecker, HiAnalyticsReporterManager hiAnalyticsReporterManager) {
        // This assigns the field directly, so the field must be visible from this package, and it
        // is replaced if injection runs again.
        hiAnalyticsReporterChecker.hiAnalyticsReporterManager = hiAnalyticsReporterManager;
    }

    @Override
    public void injectMembers(HiAnalyticsReporterChecker instance) {
        injectHiAnalyticsReporterManager(instance, hiAnalyticsReporterManagerProvider.get());
    }
}
