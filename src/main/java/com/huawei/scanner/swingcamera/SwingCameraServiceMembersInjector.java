/*
 * Assigns each dependency Dagger resolves for SwingCameraService into the matching field of that
 * service. Each of the eleven static methods sets one field with no check, so a null argument is
 * stored as given and a second call overwrites the first. injectMembers assigns nothing itself; it
 * goes back through the service's own component and its injectService method. Because the setters
 * write the fields directly, those fields must stay visible to this package, and each
 * @InjectedFieldSignature string must name the field its method sets.
 */
package com.huawei.scanner.swingcamera;

import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor;
import com.huawei.scanner.common.permission.PermissionControllerFactory;
import com.huawei.scanner.common.permission.PermissionInterceptor;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleAnalyticsListener;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager;
import com.huawei.scanner.swingcamera.camerax.CameraXManager;
import com.huawei.scanner.swingcamera.check.EntranceStateReader;
import com.huawei.scanner.swingcamera.check.HiAnalyticsReporterChecker;
import com.huawei.scanner.swingcamera.report.ReportApi;
import com.huawei.scanner.swingcamera.report.ScanStatistics;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class SwingCameraServiceMembersInjector implements MembersInjector<SwingCameraService> {
    /**
     * Each setter writes its argument into the service field named in its annotation; the field's
     * type is the parameter's type, whatever the field name suggests.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.activityChangeMonitor")
    public static void injectActivityChangeMonitor(SwingCameraService swingCameraService, ActivityChangeMonitor activityChangeMonitor) {
        swingCameraService.activityChangeMonitor = activityChangeMonitor;
    }

    /**
     * The field caInfoCheckHelperApi is filled with an EntranceStateReader.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.caInfoCheckHelperApi")
    public static void injectCaInfoCheckHelperApi(SwingCameraService swingCameraService, EntranceStateReader entranceStateReader) {
        swingCameraService.caInfoCheckHelperApi = entranceStateReader;
    }

    /**
     * entranceCheckListenerFactory receives a PermissionControllerFactory.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.entranceCheckListenerFactory")
    public static void injectEntranceCheckListenerFactory(SwingCameraService swingCameraService, PermissionControllerFactory permissionControllerFactory) {
        swingCameraService.entranceCheckListenerFactory = permissionControllerFactory;
    }

    /**
     * entranceChecker receives a PermissionInterceptor.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.entranceChecker")
    public static void injectEntranceChecker(SwingCameraService swingCameraService, PermissionInterceptor permissionInterceptor) {
        swingCameraService.entranceChecker = permissionInterceptor;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.hiAnalyticsReporterChecker")
    public static void injectHiAnalyticsReporterChecker(SwingCameraService swingCameraService, HiAnalyticsReporterChecker hiAnalyticsReporterChecker) {
        swingCameraService.hiAnalyticsReporterChecker = hiAnalyticsReporterChecker;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.swingCameraBubbleManager")
    public static void injectSwingCameraBubbleManager(SwingCameraService swingCameraService, SwingCameraBubbleManager swingCameraBubbleManager) {
        swingCameraService.swingCameraBubbleManager = swingCameraBubbleManager;
    }

    /**
     * swingCameraBubbleWidgetReporter receives a SwingCameraBubbleAnalyticsListener.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.swingCameraBubbleWidgetReporter")
    public static void injectSwingCameraBubbleWidgetReporter(SwingCameraService swingCameraService, SwingCameraBubbleAnalyticsListener swingCameraBubbleAnalyticsListener) {
        swingCameraService.swingCameraBubbleWidgetReporter = swingCameraBubbleAnalyticsListener;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.swingCameraCameraXManager")
    public static void injectSwingCameraCameraXManager(SwingCameraService swingCameraService, CameraXManager cameraXManager) {
        swingCameraService.swingCameraCameraXManager = cameraXManager;
    }

    /**
     * swingCameraCommonReportInfo receives a ScanStatistics instance.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.swingCameraCommonReportInfo")
    public static void injectSwingCameraCommonReportInfo(SwingCameraService swingCameraService, ScanStatistics scanStatistics) {
        swingCameraService.swingCameraCommonReportInfo = scanStatistics;
    }

    /**
     * The factory type is nested inside SwingCameraService, so this setter depends on that inner
     * type as well.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.swingCameraHuashanReporterFactory")
    public static void injectSwingCameraHuashanReporterFactory(SwingCameraService swingCameraService, SwingCameraService.SwingCameraHuashanReporterFactory swingCameraHuashanReporterFactory) {
        swingCameraService.swingCameraHuashanReporterFactory = swingCameraHuashanReporterFactory;
    }

    /**
     * swingCameraReporter receives a ReportApi.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.SwingCameraService.swingCameraReporter")
    public static void injectSwingCameraReporter(SwingCameraService swingCameraService, ReportApi reportApi) {
        swingCameraService.swingCameraReporter = reportApi;
    }

    /**
     * Injects through the service's own component, which calls the static methods above.
     */
    @Override
    public void injectMembers(SwingCameraService instance) {
        ((SwingCameraServiceEntryPoint) instance.generatedComponent()).injectService(instance);
    }
}
