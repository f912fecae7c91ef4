/*
 * Creates HiAnalyticsReporterChecker objects with the no-argument constructor. get() returns a new
 * one on each call and leaves its hiAnalyticsReporterManager field for
 * HiAnalyticsReporterCheckerMembersInjector to set.
 */
package com.huawei.scanner.swingcamera.check;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class HiAnalyticsReporterCheckerFactory implements Factory<HiAnalyticsReporterChecker> {
    public static HiAnalyticsReporterChecker newInstance() {
        return new HiAnalyticsReporterChecker();
    }

    @Override
    public HiAnalyticsReporterChecker get() {
        return newInstance();
    }
}
