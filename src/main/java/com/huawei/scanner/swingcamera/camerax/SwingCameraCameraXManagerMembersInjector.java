package com.huawei.scanner.swingcamera.camerax;

import androidx.camera.core.f2;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraCameraXManagerMembersInjector implements MembersInjector<SwingCameraCameraXManager> {
    /**
     * Stores the given builder as is; the manager gets whatever f2.c_2 the graph's binding yields.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.camerax.SwingCameraCameraXManager.mImageAnalyzerBuilder")
    public static void injectImageAnalyzerBuilder(SwingCameraCameraXManager cameraXManager, f2.c_2 imageAnalyzerBuilder) {
        cameraXManager.mImageAnalyzerBuilder = imageAnalyzerBuilder;
    }
}
