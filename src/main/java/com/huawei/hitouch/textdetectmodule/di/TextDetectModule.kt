/*
 * Registers the text-detection feature's objects with Koin so callers get them by type instead of
 * constructing them. Almost every entry is a factory, so each lookup runs its definition again and
 * returns a new object. One entry is a single, and two named scopes hold objects that live as long
 * as a scope opened with that name. Entries with destructured lambda parameters need those values
 * passed through parametersOf, in the same order, at lookup time.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.banner.TextMarketingFetcher
import com.huawei.hitouch.textdetectmodule.cordovaplugin.EventHandler
import com.huawei.hitouch.textdetectmodule.cordovaplugin.ScrollStatusListener
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategyFactory
import com.huawei.hitouch.textdetectmodule.strategy.BigDataReportStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ErrorHandleStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ExitStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetAllImageBaseStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetAppListStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetImageBaseStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetPropertyStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ItemClickStrategy
import com.huawei.hitouch.textdetectmodule.strategy.JumpActivityStrategy
import com.huawei.hitouch.textdetectmodule.strategy.JumpToAppStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ObservePressStatusStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ObserveScrollStatusStrategy
import com.huawei.hitouch.textdetectmodule.strategy.OpenMarketStrategy
import com.huawei.hitouch.textdetectmodule.strategy.QueryApiSupportedStrategy
import com.huawei.hitouch.textdetectmodule.strategy.QueryIsAppInstalledStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ShowInstallDialogStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ShowToastStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ThirdUrlJumpStrategy
import com.huawei.hitouch.textdetectmodule.strategy.TvPlayStrategy
import com.huawei.hitouch.textdetectmodule.strategy.WordSegMarginTopChangeStrategy
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.util.concurrent.ExecutorService

/**
 * The module does nothing until it is loaded into Koin; a type looked up before that, or declared
 * in no loaded module, fails at runtime with no definition found.
 */
val textDetectModule = module {
    // Needs a Looper passed as its one parameter; the Handler posts to whatever thread owns that
    // Looper, for example Looper.getMainLooper() for the UI thread.
    factory(definition = HandlerDefinition)
    factory(definition = KeyWordNluReporterDefinition)
    factory(definition = KeyWordsSearchWrapperDefinition)
    // Bound under the declared type KeyWordNluCloudRequest, not KeyWordNluRequestWrapper, so
    // callers must ask for KeyWordNluCloudRequest to find it.
    factory(definition = KeyWordNluCloudRequestDefinition)
    // A TextDetectAccurateFeedbackReporter is also declared as scoped in the TextDetectFeedback
    // scope below, where one instance is kept per scope.
    factory(definition = TextDetectAccurateFeedbackReporterDefinition)
    factory(definition = NewCardDataConverterDefinition)
    factory(definition = DigestDataConverterDefinition)
    // Registered under the concrete VoiceOcrTextConverterImpl type, so lookups must name that
    // class.
    factory(definition = VoiceOcrTextConverterDefinition)
    factory(definition = CloudCardResultAcquirerDefinition)
    // Takes two String parameters; since both have the same type, Koin cannot catch them being
    // swapped, and the first value passed always becomes LocalCardsAcquirer's first argument.
    factory(definition = LocalCardsAcquirerDefinition)
    factory(definition = BaikeCardDataConverterDefinition)
    factory(definition = BookCardDataConverterDefinition)
    // Any lookup of NlpConfig gets a new NlpConfigImplForHonor; this module offers no other
    // NlpConfig choice.
    factory(definition = NlpConfigDefinition)
    factory(definition = UserGuideDataReporterDefinition)
    factory(definition = WordSegInfoDefinition)
    // Parameters go in this order: an NlpResultBean, then a Context; a missing or mistyped one
    // fails when the definition runs.
    factory(definition = ChipSpecialTypesHandlerDefinition)
    // Registered as ChipClickListener, not as SpecialChipCallbackImpl, and needs a Context
    // parameter.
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
    factory(definition = AssociativeSearchStrategyFactory)
    // Entries ending in .value pass that property as the definition; it is read while this module
    // block runs.
    factory(definition = BookNativeCardViewHolderDefinition.value)
    factory(definition = CardBuilderFactory)
    factory(definition = CardDataDeduplicatorFactory)
    factory(definition = CardsAcquirerDefinition.value)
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
    factory(definition = DigestNativeCardViewHolderDefinition.value)
    factory(definition = DouYinCardDataConverterCreator)
    factory(definition = DouyinCardActionItemFactory)
    factory(definition = DouyinCardContentFactory)
    factory(definition = DouyinNativeCardViewHolderDefinition.value)
    factory(definition = EmailNativeCardViewHolderCreator)
    // the phone number and contact cards of a text (NativeCardViewHolderFactory: phoneNum, contacts, contact_detail)
    factory(definition = TelNativeCardViewHolderCreator)
    factory(definition = ContactNativeCardViewHolderCreator)
    factory(definition = ContactDetailNativeCardViewHolderCreator)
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
    factory(definition = NativeCardViewHolderFactoryCreator)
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
    factory(definition = SegmentNativeCardViewHolderCreator)
    factory(definition = ShareServerFactory)
    factory(definition = SingleAlertCallBackFactory)
    factory(definition = SingleSongCardDataConverterCreator)
    factory(definition = SportCardDataConverterCreator)
    factory(definition = SportNativeCardViewHolderDefinition.value)
    factory(definition = StyleReporterFactory)
    factory(definition = TextDetectNoticeCreatorFactory)
    factory(definition = TaobaoSubCardDataConverterCreator)
    factory(definition = TouristCardDataConverterCreator)
    factory(definition = TouristNativeCardViewHolderDefinition.value)
    factory(definition = UrlNativeCardViewHolderDefinition.value)
    factory(definition = VideoCardControllerFactory)
    factory(definition = VideoCardDataConverterCreator)
    factory(definition = WeiboNativeCardViewHolderDefinition.value)
    // One NlpProcessor is shared by the whole app.
    single(definition = NlpProcessorFactory)
    // Lookups of TextDetectFeedbackHelper or TextDetectAccurateFeedbackReporter made through a
    // scope opened with this exact name share one instance of each until that scope is closed, so
    // the name string must match where the scope is created.
    scope(named("TextDetectFeedback"), FeedbackScopeDefinition)
    // Text marketing banner: the sheet activity scope supplies it as its FloatBanner.
    factory { TextMarketingFetcher() }
    // The reporter and result converter are plain factories at the root level, not inside the
    // SheetResultActivity scope.
    factory(definition = TextBannerReporterFactory)
    factory(definition = TextBannerResultConverterFactory)
    // Definitions in TextBannerModule are reachable only from a scope created with the qualifier
    // SheetResultActivity; closing that scope drops what it held.
    scope(named("SheetResultActivity"), TextBannerModule)
    // Card page bridge (Cordova HiTouchPlugin): its event handler for the host activity, each call's parameters,
    // and one strategy per page action, all built per lookup.
    factory { (activity: Activity, threadPool: ExecutorService) -> EventHandler(activity, threadPool) }
    // Pass the JSONArray, the listener (null is allowed) and the CallbackContext in this order; a
    // new CommandParameters is built per call, so one command's arguments never leak into the
    // next.
    factory { (arguments: JSONArray, listener: ScrollStatusListener?, callback: CallbackContext) ->
        CommandParameters(arguments, listener, callback)
    }
    // The strategy factories below give a new instance on every lookup, so a field set on one
    // strategy object is not seen by the next lookup.
    factory { EventHandleStrategyFactory() }
    factory { ItemClickStrategy() }
    factory { GetPropertyStrategy() }
    factory { GetImageBaseStrategy() }
    factory { ShowToastStrategy() }
    factory { QueryIsAppInstalledStrategy() }
    factory { BigDataReportStrategy() }
    factory { ExitStrategy() }
    factory { ThirdUrlJumpStrategy() }
    factory { OpenMarketStrategy() }
    factory { GetAllImageBaseStrategy() }
    factory { WordSegMarginTopChangeStrategy() }
    factory { QueryApiSupportedStrategy() }
    factory { ShowInstallDialogStrategy() }
    factory { GetAppListStrategy() }
    factory { JumpToAppStrategy() }
    factory { ObserveScrollStatusStrategy() }
    factory { ObservePressStatusStrategy() }
    factory { JumpActivityStrategy() }
    factory { TvPlayStrategy() }
    // A strategy class added later needs its own line in this block; without one, resolving it
    // through Koin throws instead of returning null.
    factory { ErrorHandleStrategy() }
}
