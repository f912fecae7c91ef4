package com.huawei.scanner.swingcamera.camerax;

import androidx.camera.core.ImageAnalysis;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraCameraXManagerMembersInjector implements MembersInjector<CameraXManager> {
    /**
     * Stores the given builder as is; the manager gets whatever ImageAnalysis.Builder the graph's binding yields.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.camerax.CameraXManager.mImageAnalyzerBuilder")
    public static void injectImageAnalyzerBuilder(CameraXManager cameraXManager, ImageAnalysis.Builder imageAnalyzerBuilder) {
        cameraXManager.mImageAnalyzerBuilder = imageAnalyzerBuilder;
    }
}
