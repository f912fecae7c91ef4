/*
 * Supplies ImageAnalysis.Builder instances to Dagger: get() builds a new
 * ImageAnalyzerBuilderModule each time and hands it to the static provider, which returns that
 * module's builder.
 */
package com.huawei.scanner.swingcamera.analyzer;

import androidx.camera.core.ImageAnalysis;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ImageAnalyzerBuilderFactory implements Factory<ImageAnalysis.Builder> {
    public static ImageAnalysis.Builder provideImageAnalyzerBuilder(ImageAnalyzerBuilderModule imageAnalyzerBuilderModule) {
        // Throws a NullPointerException instead of passing on a null builder returned by the
        // module.
        return Preconditions.checkNotNullFromProvides(imageAnalyzerBuilderModule.provideImageAnalyzerBuilder());
    }

    @Override
    public ImageAnalysis.Builder get() {
        return provideImageAnalyzerBuilder(new ImageAnalyzerBuilderModule());
    }
}
