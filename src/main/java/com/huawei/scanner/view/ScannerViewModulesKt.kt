/*
 * Koin modules that wire the scanner screen's presenters, preview providers, flow managers and
 * helpers. Bindings inside the scope named "scannerActivityScopeQualifier" give one instance per
 * scope instance, factories build a new object on every lookup, and singles keep one object for
 * the whole container. A scoped definition with parameters uses them only when it is first created
 * in a scope, so that first lookup must pass them. Presenters in that scope share the scope's
 * RxEventBus, and BottomBarView and GalleryResultHandler read MainView from the same scope.
 */
package com.huawei.scanner.view

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.shoppingsheetcontent.marketing.ShopMarketingFetcher
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.common.observer.ScanObserver
import com.huawei.scanner.core.CommonModeInfoImpl
import com.huawei.scanner.calorie2.ModeProviderInitializer
import com.huawei.scanner.objectpreview.NormalModePresenter
import com.huawei.scanner.module.NormalPreviewProvider
import com.huawei.scanner.core.preview.callback.ActivityCallbackHandler
import com.huawei.scanner.activity.scope.ActivityScopeHolder
import com.huawei.scanner.shopping3.Photographer
import com.huawei.scanner.shopping3.ShoppingPresenter2
import com.huawei.scanner.shopping3.ShoppingPreviewProvider
import com.huawei.scanner.flow.di.FlowManagerProvider
import com.huawei.scanner.flow.impl.FlowManagerEmui10AtLeastImpl
import com.huawei.scanner.flow.impl.FlowManagerEmui9Impl
import com.huawei.scanner.gallery.GalleryResultHandler
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView
import com.huawei.scanner.hivisioncommon.preview.PreviewController
import com.huawei.scanner.hivisioncommon.callback.ScanViewCallback
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.lifecycle.ScannerActivityObserver
import com.huawei.scanner.mainpresenter.MainPresenter
import com.huawei.scanner.mode.main.MainPage
import com.huawei.scanner.mode.main.MainPresenterImpl
import com.huawei.scanner.mode.main.toplib.ShortcutTipReporter
import com.huawei.scanner.mode.main.toplib.TopTipFragment
import com.huawei.scanner.mode.main.toplib.TopTipShowController
import com.huawei.scanner.mode.translate.ArTranslatePreviewProvider
import com.huawei.scanner.mode.translate.PictureTranslatePreviewProvider
import com.huawei.scanner.mode.translate.PreviewTranslatePresenterImpl
import com.huawei.scanner.mode.translate.ar.ArTranslateMode
import com.huawei.scanner.mode.translate.ar.ArTranslateModeImpl
import com.huawei.scanner.mode.translate.view.ArTranslatePresenter
import com.huawei.scanner.mode.translate.view.ArTranslatePresenterImpl
import com.huawei.scanner.scanview.ScanViewCallbackImpl
import com.huawei.scanner.shoppingconfig.ShoppingAppPreference
import com.huawei.scanner.channel.listener.EngineLifecycle
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import java.util.ArrayList
import java.util.function.BiConsumer

/**
 * The bus is scoped, so every presenter resolved in one activity scope instance receives the same
 * RxEventBus.
 */
val cameraScopeModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        scoped { RxEventBus() }
    }
}

val imageModule = module {
    // The caller must pass a CameraApi through parametersOf, and each call builds a new callback
    // around it.
    factory<ScanViewCallback> { (cameraApi: CameraApi) -> ScanViewCallbackImpl(cameraApi) }
}

val modelModule = module {
    // All three flow manager classes are plain factories, and nothing here chooses between them.
    factory { FlowManagerProvider() }
    factory { FlowManagerEmui10AtLeastImpl() }
    factory { FlowManagerEmui9Impl() }
}

val translateModule = module {
    // None of these providers is cached, so two lookups with the same CameraApi return two
    // separate objects.
    factory { (cameraApi: CameraApi) -> ShoppingPreviewProvider(cameraApi) }
    factory { (cameraApi: CameraApi) -> NormalPreviewProvider(cameraApi) }
    factory { (cameraApi: CameraApi) -> ArTranslatePreviewProvider(cameraApi) }
    factory { (cameraApi: CameraApi) -> PictureTranslatePreviewProvider(cameraApi) }
    factory { (cameraApi: CameraApi) -> Photographer(cameraApi) }
}

val mainModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        // These four presenters take the bus from this scope, so they all get the single instance
        // bound in cameraScopeModule.
        scoped { ShoppingPresenter2(get<RxEventBus>()) }
        scoped { NormalModePresenter(get<RxEventBus>()) }
        scoped<ArTranslatePresenter> { ArTranslatePresenterImpl(get<RxEventBus>()) }
        scoped { PreviewTranslatePresenterImpl(get<RxEventBus>()) }
        // The parameters count only on the first creation in the scope. Later lookups get the
        // cached MainPage, whatever parameters they pass.
        scoped { (activity: Activity, activityScope: Scope) -> MainPage(activity, activityScope) }
        // The first parameter is read as a FragmentActivity, so passing a plain Activity fails the
        // cast when the instance is created.
        scoped<MainView> { (activity: FragmentActivity, activityScope: Scope) -> MainPresenterImpl(activity, activityScope) }
        // get<MainView>() passes no parameters. The MainView must already have been created in
        // this scope with its activity and scope, or the parameter destructuring fails.
        scoped<BottomBarView> { MainPresenter(get<MainView>()) }
    }
    factory<ArTranslateMode> { ArTranslateModeImpl() }
    factory { TopTipFragment() }
    factory { ShortcutTipReporter() }
    // This object is container-wide, so it outlives any single activity scope.
    single { TopTipShowController() }
}

val resultScopeModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        scoped { ScanViewReporter() }
        // The parameter order here is scope first, then activity. That is the reverse of MainPage
        // and ActivityScopeHolder, so parametersOf must follow it.
        scoped<PreviewController> { (activityScope: Scope, activity: Activity) -> PreviewBlurController(activityScope, activity) }
    }
}

val activityScopeModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        scoped { (activity: Activity, activityScope: Scope) -> ActivityScopeHolder(activity, activityScope) }
    }
}

val activityContextModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        scoped { (activity: Activity) -> ContextToast(activity) }
    }
    // A lookup made through the activity scope gets the scoped toast built for the first activity
    // passed. Other lookups get a new toast for any Context.
    factory { (context: Context) -> ContextToast(context) }
}

val toolsModule = module {
    factory<CommonModeInfo> { CommonModeInfoImpl() }
    factory { ShoppingAppPreference() }
    factory { ShopMarketingFetcher() }
    factory { ScannerViewHelper() }
    factory<ScanObserver> { EmptyViewCallback() }
    // The parameters are positional: activity, result consumer, then request code.
    factory { (activity: Activity, consumer: BiConsumer<Any, Any>, code: Int) -> ActivityCallbackHandler(activity, consumer, code) }
    factory { (activity: ScannerActivity, mainView: MainView) -> ScannerActivityDelegate(activity, mainView) }
}

val scannerScopeModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        // Same ordering rule as BottomBarView: MainView must already exist in this scope.
        scoped { GalleryResultHandler(get<MainView>()) }
    }
}

val activityObserverModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        scoped { ScannerActivityObserver() }
    }
}

val listModule = module {
    factory { ModeProviderInitializer() }
    // One mutable list is shared by the whole container. It starts empty and has no
    // synchronization of its own.
    single { ArrayList<EngineLifecycle>() }
}
