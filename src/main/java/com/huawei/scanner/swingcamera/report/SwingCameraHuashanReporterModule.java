/*
 * Builds a HuashanReporter from the ScanStatistics it is given; the static method holds no state,
 * so each call returns a new reporter tied to those statistics.
 */
package com.huawei.scanner.swingcamera.report;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SwingCameraHuashanReporterModule {
    public static HuashanReporter provideSwingCameraHuashanReporter(ScanStatistics scanStatistics) {
        return new HuashanReporter(scanStatistics);
    }
}
