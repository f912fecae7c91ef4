/*
 * Declares the Koin dependency graph for QR scanning, result pages, shopping lookup and cloud rule
 * updates, so callers obtain these objects through get() or inject() instead of constructing them.
 * A factory definition yields a new object on each resolution, while a single one is created once
 * and shared for the life of the Koin container. Several entries are keyed by an interface rather
 * than their class, so lookups must name that interface. Entries with a lambda parameter list need
 * the caller to supply matching values through parametersOf, matched by position and type.
 */
package com.huawei.scanner.qrcodemodule.di

import android.content.Context
import android.content.Intent
import com.huawei.scanner.codescan.CodeScanner
import com.huawei.scanner.codescan.ScanKitEngine
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.cloudserver.httpconnect.CloudRulesQuery
import com.huawei.scanner.qrcodemodule.codeshopping.httpconnect.CodeHttpRequests
import com.huawei.scanner.qrcodemodule.codeshopping.httpconnect.CodeServerClient
import com.huawei.scanner.qrcodemodule.codeshopping.view.ShoppingResultFragment
import com.huawei.scanner.qrcodemodule.presenter.CodeSelectPresenter
import com.huawei.scanner.qrcodemodule.presenter.TelResultPresenter
import com.huawei.scanner.qrcodemodule.presenter.TextResultPresenter
import com.huawei.scanner.qrcodemodule.presenter.UrlResultPresenter
import com.huawei.scanner.qrcodemodule.presenter.WifiResultPresenter
import com.huawei.scanner.qrcodemodule.view2.ProgressView2
import com.huawei.scanner.qrcodemodule.view2.QrResultView
import com.huawei.scanner.qrcodemodule.view2.ResultPresenter
import com.huawei.scanner.qrcodemodule.view2.ScanActionPresenter
import com.huawei.scanner.qrcodemodule.view2.ScanEngine
import com.huawei.scanner.qrcodemodule.view2.ScanOverlay
import com.huawei.scanner.qrcodemodule.view2.ScanStatusPresenter
import com.huawei.scanner.qrcodemodule.view2.StatusView
import com.huawei.scanner.qrcodemodule.view2.WifiResultView
import com.huawei.scanner.qrcodemodule.express.presenter.ExpressInfoQueryPresenter
import com.huawei.scanner.qrcodemodule.express.request.ExpressInfoQueryRequest
import com.huawei.scanner.qrcodemodule.presenter.CameraQrCodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.BaseQrcodeJumpHandler
import com.huawei.scanner.qrcodemodule.presenter.QrcodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.ScanResultNotifier
import com.huawei.scanner.qrcodemodule.preview.redirect.PcAssistantIntentHandler
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import com.huawei.scanner.qrcodemodule.report.ScanTimeReporter
import com.huawei.scanner.qrcodemodule.result.AppNameMapper
import com.huawei.scanner.qrcodemodule.result.AppRouterQrParser
import com.huawei.scanner.qrcodemodule.result.FaLinkChecker
import com.huawei.scanner.qrcodemodule.result.HmsLinkHandler
import com.huawei.scanner.qrcodemodule.result.ImageScaleAnimator
import com.huawei.scanner.qrcodemodule.result.InstantIntentFactory
import com.huawei.scanner.qrcodemodule.result.IntentQrCodeGetter
import com.huawei.scanner.qrcodemodule.result.JumpAssistant
import com.huawei.scanner.qrcodemodule.result.ResultMapper
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.result.ScanErrorMessageProvider
import com.huawei.scanner.qrcodemodule.result.TlvEncoder
import com.huawei.scanner.qrcodemodule.result.VenueCodeJudgeUtil
import com.huawei.scanner.qrcodemodule.result.WifiConnectTimer
import com.huawei.scanner.qrcodemodule.result.WifiConnector
import com.huawei.scanner.qrcodemodule.report2.ReportListener
import com.huawei.scanner.qrcodemodule.rules.update.CloudRulesUpdater
import com.huawei.scanner.qrcodemodule.codeshopping.contract.CodeShoppingPresenter
import com.huawei.scanner.qrcodemodule.codeshopping.contract.CodeShoppingView
import com.huawei.scanner.qrcodemodule.codeshopping.mode.CodeShoppingResultMode
import com.huawei.scanner.qrcodemodule.codeshopping.presenter.CodeShoppingResultPresenter
import com.huawei.scanner.qrcodemodule.view.AppDownloadHelper
import com.huawei.scanner.qrcodemodule.view.CodeSelectFragment
import com.huawei.scanner.qrcodemodule.view.CodeSelectIntentParser
import com.huawei.scanner.qrcodemodule.view.CodeToast
import com.huawei.scanner.qrcodemodule.view.IntResultListener
import com.huawei.scanner.qrcodemodule.view.ThirdPartyDialogHelper
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

// Koin definitions of the QR code module.
val module: Module = module {
    // Needs the scanned text as the sole parametersOf value; resolving without it fails when the
    // object is created.
    factory { (text: String) -> AppRouterQrParser(text) }
    factory { ExpressInfoQueryRequest() }
    // get() resolves the request from the preceding factory, so each presenter receives its own
    // new request object.
    factory { ExpressInfoQueryPresenter(get()) }
    // Shared instance: any state held by the mapper is seen by every consumer.
    single { ResultMapper() }
    // Also resolvable as IntResultListener; each lookup, under either type, creates a new
    // reporter.
    factory { ScanBigDataReporter() } bind IntResultListener::class
    // androidContext() requires the Android context to be registered when Koin starts; otherwise
    // resolution throws.
    factory { WifiConnector(androidContext()) }
    // The result pages pass themselves as the view of their presenter.
    factory<ScanActionPresenter> { (view: ProgressView2) -> TelResultPresenter(view) }
    factory<ResultPresenter> { (view: StatusView) -> TextResultPresenter(view) }
    factory<ScanStatusPresenter> { UrlResultPresenter() }
    // Registered as WifiResultView, the same type the timer below takes as its parameter.
    factory<WifiResultView> { (view: QrResultView) -> WifiResultPresenter(view) }
    factory { (presenter: WifiResultView) -> WifiConnectTimer(presenter) }
    factory { CodeShoppingResultMode() }
    factory<CodeShoppingView> { ShoppingResultFragment() }
    // Parameters are read by position: the caller must pass the view first, then the CoroutineScope value.
    factory<CodeShoppingPresenter> { (view: CodeShoppingView, scope: CoroutineScope) ->
        CodeShoppingResultPresenter(view, scope)
    }
    factory { CodeHttpRequests() }
    // One client is shared by all callers, unlike the CodeHttpRequests above, which is created
    // anew per lookup.
    single { CodeServerClient() }
    factory { JumpAssistant() }
    factory { CodeToast() }
    factory { AppDownloadHelper() }
    factory { ThirdPartyDialogHelper() }
    // A single with parameters: the Context given on the first resolution builds the instance, and
    // later parametersOf values are ignored, so that first Context stays referenced for the
    // container's lifetime.
    single { (context: Context) -> QrcodeProcessor(context) }
    factory { CodeSelectIntentParser() }
    // Resolved through CodeScanner only; ScanKitEngine has no definition under its own class.
    factory<CodeScanner> { ScanKitEngine() }
    factory<ScanOverlay> { CodeSelectFragment() }
    // Four parameters in this exact order: view, intent, preview presenter, then the CoroutineScope value.
    factory<ScanEngine> { (view: ScanOverlay, intent: Intent, previewPresenter: QrCodePreviewPresenter, scope: CoroutineScope) ->
        CodeSelectPresenter(view, intent, previewPresenter, scope)
    }
    factory { HmsLinkHandler() }
    // Needs a caller-supplied query, whereas the ReportListener entry below builds its own.
    factory { (query: CloudRulesQuery) -> CloudRulesUpdater(query) }
    factory { FaLinkChecker() }
    factory { AppNameMapper() }
    factory { InstantIntentFactory() }
    factory { IntentQrCodeGetter() }
    factory { TlvEncoder() }
    factory { BaseQrcodeJumpHandler() }
    factory { VenueCodeJudgeUtil() }
    factory { ScanResultNotifier() }
    factory { ScanTimeReporter() }
    factory { CameraQrCodeProcessor() }
    factory { ScanErrorMessageProvider() }
    // Keyed by ReportListener, so it does not clash with the CloudRulesUpdater definition above;
    // each lookup gets a new updater over a new CloudRulesQuery.
    factory<ReportListener> { CloudRulesUpdater(CloudRulesQuery()) }
    factory { CodeScanStatus() }
    factory { ImageScaleAnimator() }
    factory { PcAssistantIntentHandler() }
}
