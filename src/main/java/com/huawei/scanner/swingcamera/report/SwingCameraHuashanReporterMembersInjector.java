/*
 * Sets the visionReportImage field of a HuashanReporter to a ReportPoster. injectMembers takes one
 * poster from the provider and hands it to the static setter.
 */
package com.huawei.scanner.swingcamera.report;

import app.cloud.photo.ReportPoster;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraHuashanReporterMembersInjector implements MembersInjector<HuashanReporter> {
    private final Provider<ReportPoster> visionReportImageProvider;

    public SwingCameraHuashanReporterMembersInjector(Provider<ReportPoster> visionReportImageProvider) {
        this.visionReportImageProvider = visionReportImageProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.reporter.HuashanReporter.visionReportImage")
    public static void injectVisionReportImage(HuashanReporter huashanReporter, ReportPoster visionReportImage) {
        // The ReportPoster is stored under the name visionReportImage; code reading that field
        // gets the poster bound in the graph.
        huashanReporter.visionReportImage = visionReportImage;
    }

    @Override
    public void injectMembers(HuashanReporter instance) {
        injectVisionReportImage(instance, visionReportImageProvider.get());
    }
}
