package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.banner.TextMarketingFetcher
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
    // Card data converters, card views and their helpers, reporters and jump strategies; each lookup
    // builds a new object, and the view holders and contents take their Context (and data) as
    // parameters.
    factory(definition = AlbumCardDataConverterCreator)
    factory(definition = AppDownloadCardContentFactory)
    factory(definition = BookNativeCardViewHolderDefinition.value)
    factory(definition = CardBuilderFactory)
    factory(definition = CardDataDeduplicatorFactory)
    factory(definition = CeliaReadActionFactory)
    factory(definition = ChipEventAnimationReporterFactory)
    factory(definition = CloudCardAcquirerResultFactory)
    factory(definition = CloudCardsAcquirerCreator)
    factory(definition = CloudCardsApiWrapperCreator)
    factory(definition = CloudCardsBodyCheckerDefinition.value)
    factory(definition = CollectServerFactory)
    factory(definition = ContactCardDataConverterCreator)
    factory(definition = BaikeCommonCardContentFactory)
    factory(definition = DigestCardActionItemFactory)
    factory(definition = DigestCardContentFactory)
    factory(definition = DouYinCardDataConverterCreator)
    factory(definition = DouyinCardActionItemFactory)
    factory(definition = DouyinCardContentFactory)
    factory(definition = DouyinNativeCardViewHolderDefinition.value)
    factory(definition = EmailNativeCardViewHolderCreator)
    factory(definition = EmptyCardDataConverterCreator)
    factory(definition = ExpressCardDataConverterCreator)
    factory(definition = ExpressCardHelperDefinition.value)
    factory(definition = GsonCreator)
    factory(definition = HeadActionReporterFactory)
    factory(definition = HotNewsResultConverterFactory)
    factory(definition = HotWordsNativeCardViewHolderDefinition.value)
    factory(definition = HotelCardDataConverterCreator)
    factory(definition = HotelImageAccessibilityDelegateFactory)
    factory(definition = LocationCardControllerFactory)
    factory(definition = NativeCardContainerFactory)
    factory(definition = NativeCardDataConverterFactoryCreator)
    factory(definition = NativeCardReporterFactory)
    factory(definition = NativeGetImageBase64StrategyFactory)
    factory(definition = NativeJumpActivityStrategyBtnClickCallbackFactory)
    factory(definition = NativeJumpActivityStrategyFactory)
    factory(definition = NativeOpenMarketStrategyFactory)
    factory(definition = NativeQueryIsAppInstalledStrategyFactory)
    factory(definition = NativeShowInstallDialogStrategyFactory)
    factory(definition = NativeThirdUrlJumpStrategyFactory)
    factory(definition = NlpCloudHelperFactory)
    factory(definition = NluEntitiesRequestWrapperFactory)
    factory(definition = NluHelperFactory)
    factory(definition = NormalCardControllerFactory)
    factory(definition = RestaurantCardDataConverterCreator)
    factory(definition = SegmentCardBigDataReporterFactory)
    factory(definition = ShareServerFactory)
    factory(definition = SingleAlertCallBackFactory)
    factory(definition = SingleSongCardDataConverterCreator)
    factory(definition = SportCardDataConverterCreator)
    factory(definition = SportNativeCardViewHolderDefinition.value)
    factory(definition = StyleReporterFactory)
    factory(definition = TaobaoSubCardDataConverterCreator)
    factory(definition = TouristCardDataConverterCreator)
    factory(definition = TouristNativeCardViewHolderDefinition.value)
    factory(definition = UrlNativeCardViewHolderDefinition.value)
    factory(definition = VideoCardControllerFactory)
    factory(definition = VideoCardDataConverterCreator)
    factory(definition = WeiboNativeCardViewHolderDefinition.value)
    // One NlpProcessor is shared by the whole app.
    single(definition = NlpProcessorFactory)
    // Helper and reporter are shared only within one TextDetectFeedback scope, and a new scope
    // gets fresh instances.
    scope(named("TextDetectFeedback"), FeedbackScopeDefinition)
    // Text marketing banner: the sheet activity scope supplies it as its FloatBanner.
    factory { TextMarketingFetcher() }
    factory(definition = TextBannerReporterFactory)
    factory(definition = TextBannerResultConverterFactory)
    scope(named("SheetResultActivity"), TextBannerModule)
}
