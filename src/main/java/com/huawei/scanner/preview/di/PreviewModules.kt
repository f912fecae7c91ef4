/*
 * Defines the Koin modules that wire the preview and text detection classes. Most bindings are
 * factories, so each lookup creates a new object. DetectionStatistics and the OcrDetectionService
 * are singletons shared by all callers. Several factories take parameters that the caller must
 * pass in the declared order.
 */
package com.huawei.scanner.preview.di

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import app.resources.ImageMaskView
import app.resources.MaskSelectView
import com.huawei.base.magnifier.FingerMagnifier
import com.huawei.base.magnifier.FingerMagnifierImpl
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration
import com.huawei.scanner.immersive.analytics.DetectionStatistics
import com.huawei.scanner.immersive.detection.DetectionPresenter
import com.huawei.scanner.immersive.detection.DetectionView
import com.huawei.scanner.immersive.detection.ImmersiveTextDetectionPresenter
import com.huawei.scanner.immersive.detection.ImmersiveTextDetectionView
import com.huawei.scanner.immersive.menu.ChipMenuItem
import com.huawei.scanner.immersive.menu.CopyMenuItem
import com.huawei.scanner.immersive.menu.SearchMenuItem
import com.huawei.scanner.immersive.ocr.CloudOcrDetector
import com.huawei.scanner.immersive.ocr.OcrDetectionService
import com.huawei.scanner.preview.FragmentProvider
import com.huawei.scanner.preview.FragmentProviderImpl
import com.huawei.scanner.preview.PreviewExtractor
import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.module

val previewModule = module {
    factory { PreviewExtractor() }
    // Callers must supply a Context and then a CoroutineScope. If the types or their order do not
    // match, resolution fails at runtime.
    factory<DetectionPresenter> { (context: Context, scope: CoroutineScope) ->
        ImmersiveTextDetectionPresenter(context, scope)
    }
    factory<DetectionView> { (context: Context) ->
        ImmersiveTextDetectionView(context)
    }
    factory<FragmentProvider> { FragmentProviderImpl() }
    // The three ImageViews are passed to ImageMaskView in the order the caller supplies them.
    factory<MaskSelectView> { (firstView: ImageView, secondView: ImageView, thirdView: ImageView) ->
        ImageMaskView(firstView, secondView, thirdView)
    }

    // The menu items are bound by concrete class, so callers request each type directly with a
    // Context.
    factory { (context: Context) ->
        CopyMenuItem(context)
    }
    factory { (context: Context) ->
        ChipMenuItem(context)
    }
    factory { (context: Context) ->
        SearchMenuItem(context)
    }
    // All injections in the same Koin context share one DetectionStatistics instance.
    single { DetectionStatistics() }

    // Requires the highlight view and then the window Rect.
    factory<FingerMagnifier> { (highlightView: View, window: Rect) -> FingerMagnifierImpl(highlightView, window) }
}

val textModule = module {
    // Cloud OCR is the only OCR service binding.
    single<OcrDetectionService> { CloudOcrDetector() }
    // Each request gets a fresh builder, so callers do not share builder state.
    factory { VisionTextConfiguration.Builder() }
}
