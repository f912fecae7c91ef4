/*
 * Fills the swingCameraReporter field of a SwingCameraBubbleClickHandler with a ReportApi.
 * injectMembers pulls one value from the provider and passes it to the static setter, which can
 * also be called directly with a ReportApi the caller already holds.
 */
package com.huawei.scanner.swingcamera.bubble;

import com.huawei.scanner.swingcamera.report.ReportApi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraBubbleClickHandlerMembersInjector implements MembersInjector<SwingCameraBubbleClickHandler> {
    private final Provider<ReportApi> reportApiProvider;

    public SwingCameraBubbleClickHandlerMembersInjector(Provider<ReportApi> reportApiProvider) {
        this.reportApiProvider = reportApiProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleClickHandler.swingCameraReporter")
    public static void injectSwingCameraReporter(SwingCameraBubbleClickHandler swingCameraBubbleClickHandler, ReportApi reportApi) {
        // This is a direct field write, so swingCameraReporter must stay non-private in
        // SwingCameraBubbleClickHandler for this class to compile.
        swingCameraBubbleClickHandler.swingCameraReporter = reportApi;
    }

    @Override
    public void injectMembers(SwingCameraBubbleClickHandler instance) {
        injectSwingCameraReporter(instance, reportApiProvider.get());
    }
}
