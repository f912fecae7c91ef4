package com.huawei.scanner.swingcamera.report;

import vision.scan.service.report.VisionReportImage;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraHuashanReporterMembersInjector implements MembersInjector<SwingCameraHuashanReporter> {
    /**
     * Sets visionReportImage after construction, so the reporter's constructor cannot use it.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.reporter.SwingCameraHuashanReporter.visionReportImage")
    public static void injectVisionReportImage(SwingCameraHuashanReporter huashanReporter, VisionReportImage visionReportImage) {
        huashanReporter.visionReportImage = visionReportImage;
    }
}
