package com.huawei.scanner.di4

import android.content.Context
import com.huawei.hiai.objectdetectsdk.ObjectDetector
import com.huawei.hiai.vision.text.OCRDetector
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.cvclassify.CloudOcrDetector
import com.huawei.scanner.cvclassify.CvClassifyEngine
import com.huawei.scanner.cvclassify.EmptyOcrDetector
import com.huawei.scanner.cvclassify.HiAiOcrDetector
import com.huawei.scanner.cvclassify.OcrDetector
import com.huawei.scanner.plugin.OcrTrackingUpdateAgent
import com.huawei.scanner.plugin.OcrUpdateAgent
import com.huawei.scanner.plugin.PluginUpdateManager
import com.huawei.scanner.tracking.CategoryTracker
import com.huawei.scanner.labeldetector.LabelDetectorDelegate
import com.huawei.scanner.vision.VisionSwitcher
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.dsl.module

/**
 * Koin依赖注入模块,声明识别相关类的实例创建方式。
 */
val mainModule = module {
    // Create by VisionSwitcher
    factory { VisionSwitcher() }

    // Create by LabelDetectorDelegate
    factory { LabelDetectorDelegate() }

    // Create by CategoryTracker
    factory { CategoryTracker() }

    // Create by ObjectDetector
    factory { ObjectDetector(BaseAppUtil.getContext()) }

    //Create by PluginUpdateManager
    single { PluginUpdateManager() }

    // Create by OcrTrackingUpdateAgent
    single { OcrTrackingUpdateAgent() }

    // Create by OcrUpdateAgent
    single { OcrUpdateAgent() }

    // Create by CompositeDisposable
    single { CompositeDisposable() }

    // Create by CloudOcrDetector
    single<CloudOcrDetector> { CvClassifyEngine() }

    // Create by OCRDetector
    factory { (context: Context) -> OCRDetector(context) }
}

/**
 * Both this module and factoryModule bind OcrDetector with no qualifier, so they share one
 * definition key in Koin; only one should be loaded into a container.
 */
val singleModule = module {
    // Every get() returns the same HiAiOcrDetector instance, as the Hilt component gives it.
    single<OcrDetector> { HiAiOcrDetector() }
}

/**
 * Private, so only this file can load it.
 */
private val factoryModule = module {
    // Every get() builds a new HiAiOcrDetector; no instance is shared.
    factory<OcrDetector> { HiAiOcrDetector() }
}
