/*
 * Gives a CameraXManager its mImageAnalyzerBuilder field. injectMembers takes one
 * ImageAnalysis.Builder from the provider per call and stores it through the static setter.
 */
package com.huawei.scanner.swingcamera.camerax;

import androidx.camera.core.ImageAnalysis;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SwingCameraCameraXManagerMembersInjector implements MembersInjector<CameraXManager> {
    /**
     * The provider is queried at injection time, not at construction, so no builder is obtained
     * until a manager is injected.
     */
    private final Provider<ImageAnalysis.Builder> imageAnalyzerBuilderProvider;

    public SwingCameraCameraXManagerMembersInjector(
            Provider<ImageAnalysis.Builder> imageAnalyzerBuilderProvider) {
        this.imageAnalyzerBuilderProvider = imageAnalyzerBuilderProvider;
    }

    /**
     * Stores the given builder as is; the manager gets whatever ImageAnalysis.Builder the graph's binding yields.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.camerax.CameraXManager.mImageAnalyzerBuilder")
    public static void injectImageAnalyzerBuilder(CameraXManager cameraXManager, ImageAnalysis.Builder imageAnalyzerBuilder) {
        cameraXManager.mImageAnalyzerBuilder = imageAnalyzerBuilder;
    }

    @Override
    public void injectMembers(CameraXManager instance) {
        // Injecting the same manager twice replaces the earlier builder with whatever the provider
        // returns next, dropping any settings applied to the first one.
        injectImageAnalyzerBuilder(instance, imageAnalyzerBuilderProvider.get());
    }
}
