/*
 * get() delegates to newInstance(), the static entry point that calls the no-argument constructor;
 * the factory keeps no fields and needs no dependencies.
 */
package com.huawei.scanner.basicmodule.util.opsreport;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

/**
 * Dagger factory. Each get() builds a new HiAnalyticsReporterManager.
 */
@DaggerGenerated
public final class HiAnalyticsReporterManager_Factory implements Factory<HiAnalyticsReporterManager> {
    @Override
    public HiAnalyticsReporterManager get() {
        return newInstance();
    }

    public static HiAnalyticsReporterManager newInstance() {
        return new HiAnalyticsReporterManager();
    }
}
