package com.huawei.scanner.swingcamera.analyzer;

import androidx.camera.core.f2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ImageAnalyzerBuilderFactory implements Factory<f2.c_2> {
    /**
     * Throws NullPointerException if provideImageAnalyzerBuilder returns null, because a provides
     * method may not yield null here.
     */
    public static f2.c_2 provideImageAnalyzerBuilder(ImageAnalyzerBuilderModule imageAnalyzerBuilderModule) {
        return Preconditions.checkNotNullFromProvides(imageAnalyzerBuilderModule.provideImageAnalyzerBuilder());
    }
}
