/*
 * Registers the result sheet's dependency definitions with a Koin module: scoped blocks for the
 * activity and fragment screens, factories that build a new object on every request, and
 * singletons that one container shares. The object is itself a function taking a Module, so it can
 * be applied wherever a Module receiver is expected. Nothing is built here; each line only records
 * a definition keyed by the type argument, and instances appear later when code asks Koin for that
 * type. Declaration order therefore does not decide which definition a lookup finds.
 */
package com.huawei.scanner.di5

import android.graphics.Bitmap
import android.widget.PopupMenu
import app.resources.MaskSelectPresenter
import app.trigger.TriggerInfo
import com.huawei.hitouch.objectsheetcontent.ObjectFragment
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectBigDataReporter
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.sheetuikit.DefaultOcrResultFactory
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper
import com.huawei.hitouch.sheetuikit.NlpInputTextFetcher
import com.huawei.hitouch.sheetuikit.OcrResultCapture
import com.huawei.hitouch.sheetuikit.action.RecommendActionReporter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.banner.FloatBannerHelper
import com.huawei.hitouch.sheetuikit.header.HeaderAdapter
import com.huawei.hitouch.sheetuikit.mask.common.MaskInitialConfig
import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.mask.particle.ParticleAnimate
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.ShoppingBoxSelectRefreshChecker
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingFragment
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBannerBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporterHelper
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingOpsReporter
import com.huawei.scanner.calorie.CalorieFragment
import com.huawei.scanner.calorie.data.CalorieResultBuilder
import com.huawei.scanner.calorie.extra.CalorieExtraInfoViewHolder
import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.clothes.ClothesDetect
import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.detect.HiVisionDetectWrapper
import com.huawei.scanner.detect.HiVisionMainDetector
import com.huawei.scanner.detect.IntentResultParser
import com.huawei.scanner.detect.ObjectResultParser
import com.huawei.scanner.detect.OneTimeCache
import com.huawei.scanner.detect.PreloadResultHolder
import com.huawei.scanner.detect.ResultOrganizer
import com.huawei.scanner.detect.SelectItemOrganizer
import com.huawei.scanner.detection.AltSceneDetector
import com.huawei.scanner.detection.NormalSceneDetector
import com.huawei.scanner.detection.SceneDetectorResolver
import com.huawei.scanner.imaging.KoinHolder
import com.huawei.scanner.imaging.RectEdgeHandler
import com.huawei.scanner.permission.result.ContactsPermissionResultHandler
import com.huawei.scanner.permission.result.DefaultPermissionResultHandler
import com.huawei.scanner.permission.result.StoragePermissionResultHandler
import com.huawei.scanner.reporter.FunctionButtonReporter
import com.huawei.scanner.reporter.MenuReporter
import com.huawei.scanner.reporter.NetworkErrorReporter
import com.huawei.scanner.reporter.OcrResultReporter
import com.huawei.scanner.reporter.QrCodeZoomReporter
import com.huawei.scanner.resulttip.ShareSaveTipHelper
import com.huawei.scanner.calorie.menu.MenuInitializer
import com.huawei.scanner.view.DetectResultProjector
import com.huawei.scanner.view.HiVisionResultActivityObserver
import org.koin.core.module.Module
import org.koin.core.qualifier.named

// Koin declarations: scopes, factories and singletons of the result sheet.
internal object ScannerKoinModule : (Module) -> Unit {

    /**
     * Applies every registration to the given module in one pass. No definition is called here, so
     * a failing constructor only surfaces at the first lookup of its type, not when the module
     * loads.
     */
    override fun invoke(module: Module) {
        // Definitions in this block resolve only from a scope opened with the qualifier
        // "SheetResultActivity", and their instances are released when that scope closes.
        module.scope(named("SheetResultActivity"), SheetResultActivityScopeModule)
        // A factory runs its definition on each get, so two callers never share a
        // FloatBannerHelper instance.
        module.factory<FloatBannerHelper>(definition = FloatBannerHelperFactory)
        // A single is created once per Koin container on first request and then shared by every
        // caller, so state kept inside HiVisionMainDetector is visible app-wide until the
        // container stops.
        module.single<HiVisionMainDetector>(definition = ScanEngineSingle)
        module.factory<HiVisionDetectWrapper>(definition = ScanDataCollectorFactory)
        module.factory<DefaultOcrResultFactory>(definition = OcrResultFactoryDefinition)
        module.factory<HiVisionResultActivityObserver>(definition = HiVisionResultActivityObserverFactory)
        module.single<PreloadResultHolder>(definition = ScannerEngineSingle)
        // Koin keys definitions by class and qualifier, not by generic arguments. Another
        // unqualified OneTimeCache binding with different type arguments would therefore fall
        // under the same key as this one.
        module.single<OneTimeCache<Bitmap, HiAiOcrResult>>(definition = OcrEngineSingle)
        module.single<DetectResultProjector>(definition = ScanViewSingle)
        module.factory<ResultOrganizer>(definition = ResultOrganizerFactory)
        module.factory<SelectItemOrganizer>(definition = ScanHelperFactory)
        module.factory<IntentResultParser>(definition = ScanControllerFactory)
        module.factory<ObjectResultParser>(definition = ScanPolicyFactory)
        module.factory<MenuInitializer>(definition = ModelInstanceFactory)
        // Every request for a PopupMenu returns a new instance, so a menu is never reused between
        // requests.
        module.factory<PopupMenu>(definition = PopupMenuFactory)
        module.factory<SceneDetectorResolver>(definition = ScanResultHolderFactory)
        module.factory<NormalSceneDetector>(definition = ScannerControllerFactory)
        module.factory<AltSceneDetector>(definition = ScanTaskFactory)
        module.factory<ContactsPermissionResultHandler>(definition = ScanFeatureImplFactory)
        module.factory<StoragePermissionResultHandler>(definition = ScanCoreFactory)
        module.factory<DefaultPermissionResultHandler>(definition = ScanFeatureBFactory)
        // The fragment is a plain factory outside its own scope. The "ObjectFragment" scope
        // registered next therefore holds only the objects meant to live with one fragment's
        // scope, not the fragment itself.
        module.factory<ObjectFragment>(definition = ObjectFragmentFactory)
        module.factory<ObjectBigDataReporter>(definition = ObjectBigDataReporterFactory)
        module.scope(named("ObjectFragment"), ObjectScopeModule)
        module.factory<CalorieFragment>(definition = ScanComponentFactory)
        // Definitions in ScanScopeModule are resolved only inside a scope opened with the
        // "CalorieFragment" qualifier.
        module.scope(named("CalorieFragment"), ScanScopeModule)
        // CalorieResultBuilder is a singleton, so whatever it holds outlives any CalorieFragment
        // scope.
        module.single<CalorieResultBuilder>(definition = ScanSettingsStoreFactory)
        module.factory<RectEdgeHandler>(definition = ScanStateManagerFactory)
        module.factory<ViewHolderCallback>(definition = TtsPlayerFactory)
        module.factory<HeaderAdapter>(definition = HeaderAdapterFactory)
        module.factory<SheetContentActionAdapter>(definition = SheetContentActionAdapterFactory)
        module.factory<MaskSelectPresenter>(definition = ScanModelFactory)
        // BitmapCapture and OcrResultCapture below are both singletons, so every holder of either
        // one sees the same instance and whatever it has captured.
        module.single<BitmapCapture>(definition = BitmapCaptureFactory)
        module.single<OcrResultCapture>(definition = OcrResultCaptureFactory)
        module.factory<CvTextOcrResultConverter>(definition = CvTextOcrResultConverterFactory)
        module.factory<MaskInitialConfig>(definition = MaskInitialConfigFactory)
        module.factory<ParticleAnimate>(definition = ParticleAnimateFactory)
        module.factory<MaskBigDataReporter>(definition = MaskBigDataReporterFactory)
        // Both reporters here are singletons, while the mask and shopping reporters around them
        // are factories and get a new instance on each request.
        module.single<SheetBigDataReporter>(definition = SheetBigDataReporterSingle)
        module.single<ShoppingOpsReporter>(definition = ShoppingOpsReporterSingle)
        module.factory<NlpInputTextFetcher>(definition = NlpInputTextFetcherFactory)
        // This block uses the same "SheetResultActivity" qualifier as the first scope call, so its
        // definitions join that same scope rather than forming a separate one.
        module.scope(named("SheetResultActivity"), ScopeModuleDefinitions)
        module.factory<CalorieExtraInfoViewHolder>(definition = ExtraInfoImplFactory)
        module.factory<EmptyExtraInfoViewHolder>(definition = EmptyExtraInfoViewHolderFactory)
        // The "ShoppingFragment" scope is declared before the ShoppingFragment factory. Because
        // nothing is resolved during registration, this order has no effect on lookups.
        module.scope(named("ShoppingFragment"), ShoppingSheetScopeModule)
        module.factory<ShoppingFragment>(definition = ShoppingFragmentFactory)
        module.factory<ShoppingBigDataReporter>(definition = ShoppingBigDataReporterFactory)
        module.factory<ShoppingBannerBigDataReporter>(definition = ShoppingBannerBigDataReporterFactory)
        module.factory<ShoppingBigDataReporterHelper>(definition = ShoppingBigDataReporterHelperFactory)
        module.factory<ShoppingBoxSelectRefreshChecker>(definition = ShoppingBoxSelectRefreshCheckerFactory)
        // ClothesDetect is shared across the container, unlike the reporter factories that follow
        // it.
        module.single<ClothesDetect>(definition = ScanConfigProviderFactory)
        module.factory<MenuReporter>(definition = ScanSessionFactory)
        module.factory<OcrResultReporter>(definition = ScanConfigFactory2)
        module.factory<ShareSaveTipHelper>(definition = CaptureSessionFactory)
        module.factory<FunctionButtonReporter>(definition = ScanTrackerFactory)
        module.factory<NetworkErrorReporter>(definition = ScanRecorderFactory)
        module.factory<QrCodeZoomReporter>(definition = ScanControllerFactory2)
        // KoinHolder is a single, so every lookup of KoinHolder returns the same instance for the
        // life of the container.
        module.single<KoinHolder>(definition = ScanConfigFactory)
        module.factory<ConditionChecker>(definition = ScanEventFactory)
        // DoubleCheckHelper is a singleton, so any state it keeps is common to every caller.
        module.single<DoubleCheckHelper>(definition = DoubleCheckHelperFactory)
        module.factory<RecommendActionReporter>(definition = RecommendActionReporterFactory)
        // TriggerInfo is a factory, so each request runs SheetImplFactory again and gets a
        // separate object.
        module.factory<TriggerInfo>(definition = SheetImplFactory)
    }
}
