package com.huawei.scanner.swingcamera.bubble;

import com.huawei.scanner.swingcamera.report.ReportApi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraBubbleClickHandlerMembersInjector implements MembersInjector<SwingCameraBubbleClickHandler> {
    /**
     * The parameter is the ReportApi interface, so whichever implementation the graph binds to
     * ReportApi lands in swingCameraReporter.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleClickHandler.swingCameraReporter")
    public static void injectSwingCameraReporter(SwingCameraBubbleClickHandler swingCameraBubbleClickHandler, ReportApi reportApi) {
        swingCameraBubbleClickHandler.swingCameraReporter = reportApi;
    }
}
