package com.huawei.hitouch.textdetectmodule.di

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Definitions marked single share one instance across the app; factory ones build a new instance
 * on every get.
 */
val textDetectModule = module {
    // Callers must supply a Looper as a parameter; a Handler is created per request.
    factory(definition = HandlerDefinition)
    factory(definition = KeyWordNluReporterDefinition)
    factory(definition = KeyWordsSearchWrapperDefinition)
    factory(definition = KeyWordNluCloudRequestDefinition)
    factory(definition = TextDetectAccurateFeedbackReporterDefinition)
    factory(definition = NewCardDataConverterDefinition)
    factory(definition = DigestDataConverterDefinition)
    factory(definition = VoiceOcrTextConverterDefinition)
    factory(definition = CloudCardResultAcquirerDefinition)
    factory(definition = LocalCardsAcquirerDefinition)
    factory(definition = BaikeCardDataConverterDefinition)
    factory(definition = BookCardDataConverterDefinition)
    factory(definition = NlpConfigDefinition)
    factory(definition = UserGuideDataReporterDefinition)
    factory(definition = WordSegInfoDefinition)
    factory(definition = ChipSpecialTypesHandlerDefinition)
    factory(definition = SpecialChipCallbackDefinition)
    factory(definition = TextDetectNewCardAnalyzerDefinition)
    factory(definition = SegmentCardDataConverterCreator)
    factory(definition = NlpDataConverterFactory)
    factory(definition = RelatedSearchDataFetcherFactory)
    // Helper and reporter are shared only within one TextDetectFeedback scope, and a new scope
    // gets fresh instances.
    scope(named("TextDetectFeedback"), FeedbackScopeDefinition)
}
