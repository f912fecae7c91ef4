/*
 * Declares a Koin module that supplies the OCR and page-detection objects, so callers resolve
 * configuration, requests, result converters, extractors and detection engines instead of
 * constructing them. Two bindings are singletons shared by every caller, and the rest give a new
 * instance per lookup, some needing parameters at lookup time.
 */
package com.huawei.hitouch.ocrmodule.koin

import android.content.Context
import com.huawei.hitouch.ocrmodule.ImageSearchClassificationExtractor
import com.huawei.hitouch.ocrmodule.OcrConfig
import com.huawei.hitouch.ocrmodule.PageDetectionCloudRequestWrapper
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.localdetect.PageDetectLocalEngine
import com.huawei.hitouch.ocrmodule.localdetect.PageDetectResourceHelper
import com.huawei.hitouch.ocrmodule.request.PageDetectionCloudRequest
import com.huawei.hitouch.ocrmodule.request.PageDetectionRequest
import com.huawei.hitouch.ocrmodule.result.CvTextOcrResultConverterImpl
import com.huawei.hitouch.ocrmodule.result.OcrTextResultConverter
import com.huawei.hitouch.ocrmodule.result.PageDetectionCloudResultConverter
import com.huawei.hitouch.ocrmodule.result.PageDetectionImageResultConverter
import com.huawei.hitouch.ocrmodule.result.PageDetectionImageResultFilter
import com.huawei.hitouch.ocrmodule.result.TopicWordsExtractor
import com.huawei.pagedetectsdk.PageDetectClient
import com.huawei.pagedetectsdk.PageDetectProvider

import org.koin.dsl.module

/**
 * The module must be loaded into Koin before any of these types can be injected.
 */
val ocrModule = module {
    single { OcrConfig() }
    // Bound to the interface type, so callers must ask for CvTextOcrResultConverter, not the
    // implementation class.
    factory<CvTextOcrResultConverter> { CvTextOcrResultConverterImpl() }
    factory<PageDetectionRequest> { PageDetectionCloudRequest() }
    // Single instance, so all callers share one wrapper and any state it holds.
    single { PageDetectionCloudRequestWrapper() }
    factory { TopicWordsExtractor() }
    factory { ImageSearchClassificationExtractor() }
    // The two Int values come positionally from parametersOf at lookup, so their order matters,
    // and resolving without them fails.
    factory { (first: Int, second: Int) -> PageDetectionImageResultConverter(first, second) }
    factory { OcrTextResultConverter() }
    factory { (first: Int, second: Int) -> PageDetectionCloudResultConverter(first, second) }
    factory { PageDetectResourceHelper() }
    // The caller must pass a Context as the lookup parameter; the module holds none itself.
    factory { (context: Context) -> PageDetectLocalEngine(context) }
    factory { (context: Context) -> PageDetectClient(context) }
    factory { PageDetectProvider() }
    factory { PageDetectionImageResultFilter() }
}
