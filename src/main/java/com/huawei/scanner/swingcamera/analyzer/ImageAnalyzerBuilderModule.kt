package com.huawei.scanner.swingcamera.analyzer

import androidx.camera.core.ImageAnalysis
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module that provides new [ImageAnalysis.Builder] instances.
 */
@InstallIn(SingletonComponent::class)
@Module
internal class ImageAnalyzerBuilderModule {
    // 用 @Provides 将依赖提供给 Hilt
    @Provides
    fun provideImageAnalyzerBuilder(): ImageAnalysis.Builder {
        // Unscoped, so each injection gets its own builder and settings never carry over.
        return ImageAnalysis.Builder()
    }
}
