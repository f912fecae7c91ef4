/*
 * Declares one Koin module that binds interfaces used by the result sheets, text detection, text
 * translation and scanner screens to concrete classes. Five named scopes hold per-screen objects:
 * each is built at its first request in a scope instance and reused until that scope closes. The
 * other definitions are factories that build a new object on every request, plus one single shared
 * across the container. Several definitions take runtime parameters, which callers must pass
 * positionally through parametersOf. SheetContentActionAdapter is bound in three scopes, so the
 * implementation a caller gets depends on the scope it resolves from.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.scanner.labellayer.LabelLayerPresenter
import java.util.function.BiConsumer
import com.huawei.base.ui.widget.jump.JumpActions
import com.huawei.hitouch.objectsheetcontent.feedback.ObjectSubBottomSheetCreator
import com.huawei.hitouch.privacycommon.PrivacyChecker
import com.huawei.hitouch.privacycommon.PrivacyCheckerChinaImpl
import com.huawei.hitouch.shoppingsheetcontent.contract.ShopAssistantContract
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.title.TitleViewAdapter
import com.huawei.hitouch.sheetuikit.title.TitleViewAdapterImpl
import com.huawei.hitouch.textdetectmodule.TextDetectContract
import com.huawei.hitouch.textdetectmodule.TextDetectModel
import com.huawei.hitouch.textdetectmodule.TextDetectPresenter
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.RelatedSearchHelper
import com.huawei.hitouch.textdetectmodule.feedback.TextDetectFeedback
import com.huawei.hitouch.textdetectmodule.feedback.TextDetectSubBottomSheetCreator
import com.huawei.hitouch.textdetectmodule.mode.TextModePresenter
import com.huawei.hitouch.textdetectmodule.model.TextDetectModelImpl
import com.huawei.hitouch.textdetectmodule.reporter.TextDetectBigDataReporter
import com.huawei.hitouch.textdetectmodule.reporter.TextDetectOpsReporter
import com.huawei.hitouch.textdetectmodule.view.TextDetectFragment
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.feedback.TextTranslateFeedback
import com.huawei.hitouch.texttranslate.feedback.TextTranslateSubBottomSheetCreator
import com.huawei.hitouch.texttranslate.helper.TextTranslateBigDataReporterImpl
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.sheetuikit.TextTranslateFragment
import com.huawei.hitouch.texttranslate.sheetuikit.TextTranslatePresenter
import com.huawei.hivisionsupport.privacy.PrivacyCrossBorderDispatcher
import com.huawei.hivisionsupport.privacy.PrivacyCrossBorderInterface
import com.huawei.scanner.calorie.sheet.CalorieBottomSheetCreator
import com.huawei.scanner.codescan.sheet.CodeScanSheetContentActionAdapter
import com.huawei.scanner.drawerlayoutmodule.api.DrawerLauncher
import com.huawei.scanner.hitouch.HitouchExitReporter
import com.huawei.scanner.hivisioncommon.hitouch.HitouchKoinListener
import com.huawei.scanner.loader.PlaceholderLoader
import com.huawei.scanner.mode.translate.action.PicTranslateJumper
import com.huawei.scanner.mode.translate.action.TextTranslateSheetAdapter
import com.huawei.scanner.modeentry.ModeEntryLauncher
import com.huawei.scanner.modeentry.ModeLauncher
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.relatedsearch.NoOpRelatedSearchHelper
import com.huawei.scanner.shopping3.ShopAssistantStub
import com.huawei.scanner.shopping.sheet.TextDetectSheetContentActionAdapter
import com.huawei.scanner.shopping.suggest.SuggestionTabObserver
import com.huawei.scanner.text.mode.TextPreviewPresenter
import com.huawei.scanner.textaction.TextTranslateLauncher
import com.huawei.scanner.textaction.NoopTextDetectOpsReporter
import com.huawei.scanner.textaction.TextCompleteReporter
import routing.JumpRouter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Koin definitions for the result sheets, text detection and text translation.
 */
val scannerModule = module {
    // Objects here live as long as a scope instance named SheetResultActivity, so screens
    // resolving from that scope share them.
    scope(named("SheetResultActivity")) {
        // Bound under the interface type only, so a request for TextTranslateBigDataReporterImpl
        // itself does not match this definition.
        scoped<TextTranslateBigDataReporter> {
            TextTranslateBigDataReporterImpl()
        }
        scoped<TextDetectModel> {
            TextDetectModelImpl()
        }
        // The activity and scope come from the first request's parameters in this scope. Later
        // requests in the same scope get the cached creator, and their parameters are ignored.
        scoped { (activity: Activity, scope: Scope) ->
            TextTranslateSubBottomSheetCreator(activity, scope)
        }
        scoped { (activity: Activity, scope: Scope) ->
            TextDetectSubBottomSheetCreator(activity, scope)
        }
        scoped { (activity: Activity, scope: Scope) ->
            CalorieBottomSheetCreator(activity, scope)
        }
        scoped { (activity: Activity, scope: Scope) ->
            ObjectSubBottomSheetCreator(activity, scope)
        }
    }

    // Each get builds a new fragment, so no two callers share one.
    factory {
        TextTranslateFragment()
    }

    scope(named("BaseTextTranslateFragment")) {
        // Parameters are positional, so callers must pass the view first and the Koin scope
        // second, or the destructuring cast fails at resolution.
        scoped<TextTranslateContract.Presenter> { (view: TextTranslateContract.View, scope: Scope) ->
            TextTranslatePresenter(view, scope)
        }
        // In this scope the adapter is TextTranslateSheetAdapter. The text detect scope yields
        // TextDetectSheetContentActionAdapter and the QR code scope yields
        // CodeScanSheetContentActionAdapter. Each takes the activity and then an Int type.
        scoped<SheetContentActionAdapter> { (activity: Activity, type: Int) ->
            TextTranslateSheetAdapter(activity, type)
        }
        scoped<FeedbackInterface> { (scope: Scope) ->
            TextTranslateFeedback(scope)
        }
    }

    factory {
        TextDetectFragment()
    }

    scope(named("TextDetectFragment")) {
        // No type argument is given, so this is bound under the TextDetectPresenter class. It
        // expects view, Koin scope and coroutine scope, in that order.
        scoped { (view: TextDetectContract.View, scope: Scope, coroutineScope: CoroutineScope) ->
            TextDetectPresenter(view, scope, coroutineScope)
        }
        scoped<SheetContentActionAdapter> { (activity: Activity, type: Int) ->
            TextDetectSheetContentActionAdapter(activity, type)
        }
        scoped<FeedbackInterface> { (scope: Scope) ->
            TextDetectFeedback(scope)
        }
    }

    factory<JumpActions> {
        TextTranslateLauncher()
    }

    factory {
        PicTranslateJumper()
    }

    // This is the module's only single, so one instance is shared by every requester for the life
    // of the container.
    single<TextDetectOpsReporter> {
        NoopTextDetectOpsReporter()
    }

    scope(named("QrCodeFragment")) {
        scoped<SheetContentActionAdapter> { (activity: Activity, type: Int) ->
            CodeScanSheetContentActionAdapter(activity, type)
        }
    }

    factory<TextDetectBigDataReporter> {
        TextCompleteReporter()
    }

    factory<PrivacyCrossBorderInterface> {
        PrivacyCrossBorderDispatcher()
    }

    // As a factory, this builds a new adapter on each call, so every request must supply an
    // activity parameter.
    factory<TitleViewAdapter> { (activity: Activity) ->
        TitleViewAdapterImpl(activity)
    }

    factory<DrawerLauncher> {
        SuggestionTabObserver()
    }

    factory<JumpRouter> {
        PlaceholderLoader()
    }

    factory<HitouchExitReporter> {
        HitouchKoinListener()
    }

    factory<RelatedSearchHelper> {
        NoOpRelatedSearchHelper()
    }

    scope(named("scannerActivityScopeQualifier")) {
        // The constructor argument comes from get(), which resolves it by its declared type from
        // this scope or the root. If no definition matches, creating the presenter throws.
        scoped<TextModePresenter> { TextPreviewPresenter(get()) }
    }

    factory<ShopAssistantContract> {
        ShopAssistantStub()
    }

    factory<ModeLauncher> {
        ModeEntryLauncher()
    }

    // Every request for PrivacyChecker gets a new PrivacyCheckerChinaImpl, because this module has
    // no other binding for that interface.
    factory<PrivacyChecker> {
        PrivacyCheckerChinaImpl()
    }

    // The object and text presenters pass their activity, the label click consumer and the label count.
    factory { (activity: Activity, consumer: BiConsumer<Int, String>, count: Int) ->
        LabelLayerPresenter(activity, consumer, count)
    }
}
