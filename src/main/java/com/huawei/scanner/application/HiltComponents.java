/*
 * Builds the app's dependency graph with Dagger and Hilt as a tree of components: one application
 * component, with service, activity-retained, activity, fragment, view, view-with-fragment and
 * ViewModel subcomponents beneath it. Each subcomponent is made by a builder that holds references
 * to its parent components, so a child reads the parent's providers and modules directly.
 * Components fill their Provider fields in the constructor with SwitchingProvider objects keyed by
 * an int slot. DoubleCheck wraps slots that must yield a single instance, and SingleCheck wraps
 * stateless factories. Injection methods fill SwingCameraService, ScannerActivity and
 * EntranceCheckActivity by calling MembersInjector helpers, taking cached objects from a parent
 * and building the rest fresh on every call. Everything starts from builder(), which needs an
 * ApplicationContextModule before build.
 */
package com.huawei.scanner.application;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.huawei.base.imageloader.glideimpl.CacheHelperFactory;
import com.huawei.base.di.VibratorFactory;
import com.huawei.base.di.VibratorHiltModule;
import com.huawei.base.imageloader.glideimpl.CacheHelperFactory;
import com.huawei.base.imageloader.glideimpl.GlideCacheHelper;
import com.huawei.bubblewidget.BubblePresenterImpl;
import com.huawei.bubblewidget.BubbleWidgetView;
import com.huawei.bubblewidget.di.HeadWidgetCreator;
import com.huawei.bubblewidget.di.BubbleStrings;
import com.huawei.bubblewidget.di.BubbleWidgetCreator;
import com.huawei.common.fastview.FastViewEngineWrapper;
import com.huawei.hitouch.pkimodule.PkiTokenManager;
import com.huawei.hivisionsupport.fusion.FusionSwitchUpdaterImpl;
import com.huawei.scanner.swingrecorder.HiVisionAwarenessReporter;
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor;
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager;
import com.huawei.scanner.entrance2.EntranceCheckerImpl;
import com.huawei.scanner.classify3.ClassifyEngineHandler;
import com.huawei.scanner.common.permission.PermissionControllerFactory;
import com.huawei.scanner.common.permission.PermissionRouteInfo;
import com.huawei.scanner.disposable.CompositeDisposableFactory;
import com.huawei.scanner.disposable.DisposableModule;
import com.huawei.scanner.cvclassify.HiAiOcrDetector;
import com.huawei.scanner.cvclassify.OcrDetector;
import com.huawei.scanner.dialog.ConfirmDialogFragmentHelper;
import com.huawei.scanner.entrance.EntranceChecker;
import com.huawei.scanner.flow.di.FlowManagerProvider;
import com.huawei.scanner.di5.ActivityViewFactory;
import com.huawei.scanner.keyguard.engine.KeyguardEngine;
import com.huawei.scanner.keyguard.unlock.UnlockState;
import com.huawei.scanner.keyguard.unlock.KeyguardUnlocker;
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant;
import com.huawei.scanner.calorie2.ModeProviderInitializer;
import com.huawei.scanner.classify.engine.HwClassifyEngine;
import com.huawei.scanner.classify.engine.JsRenderEngineImpl;
import com.huawei.scanner.reporter.ReportInitializer;
import com.huawei.scanner.reporter.ReportInitializerFactory;
import com.huawei.scanner.reporter.ReportInitializerMembersInjector;
import com.huawei.scanner.shoppingconfig.ShoppingAppPreference;
import com.huawei.scanner.shoppingconfig.ResultCallbackFactory;
import com.huawei.scanner.shoppingconfig.ResultCallbackMembersInjector;
import com.huawei.scanner.shoppingapppreferencemodule.cloud.CloudAppConfig;
import com.huawei.scanner.navigation.bar.FoldingScreenStateHolder;
import com.huawei.scanner.navigation.bar.IntroductionImageCalculator;
import com.huawei.scanner.fusion.FusionStatusRefresher;
import com.huawei.scanner.swingcamera.SwingCameraApiImpl;
import com.huawei.scanner.swingcamera.SwingCameraService;
import com.huawei.scanner.swingcamera.SwingCameraServiceMembersInjector;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleClickHandler;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleClickHandlerFactory;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleClickHandlerMembersInjector;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManagerFactory;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManagerMembersInjector;
import com.huawei.scanner.swingcamera.camerax.SwingCameraCameraXManagerFactory;
import com.huawei.scanner.swingcamera.camerax.SwingCameraCameraXManagerMembersInjector;
import com.huawei.scanner.swingcamera.check.EntranceCheckActivity;
import com.huawei.scanner.swingcamera.check.EntranceCheckActivityMembersInjector;
import com.huawei.scanner.swingcamera.check.HiAnalyticsReporterChecker;
import com.huawei.scanner.swingcamera.check.HiAnalyticsReporterCheckerFactory;
import com.huawei.scanner.swingcamera.check.HiAnalyticsReporterCheckerMembersInjector;
import com.huawei.scanner.swingcamera.analyzer.ImageAnalyzerBuilderFactory;
import com.huawei.scanner.swingcamera.analyzer.ImageAnalyzerBuilderModule;
import com.huawei.scanner.swingcamera.presenter.SwingCameraSettingPresenter.SwingCameraPresenterFactory;
import com.huawei.scanner.swingcamera.report.HuashanReporter;
import com.huawei.scanner.swingcamera.report.PayReporter;
import com.huawei.scanner.swingcamera.report.ScanStatistics;
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleAnalyticsListener;
import com.huawei.scanner.swingcamera.camerax.CameraXManager;
import com.huawei.scanner.swingcamera.check.DefaultEntranceStateReader;
import com.huawei.scanner.swingcamera.report.HiAnalyticsReporter;
import com.huawei.scanner.swingcamera.report.ReportApi;
import com.huawei.scanner.swingcamera.soundandvibrate.VibrationHelper;
import com.huawei.scanner.swingcamera.report.SwingCameraHuashanReporterMembersInjector;
import com.huawei.scanner.swingcamera.report.SwingCameraHuashanReporterModule;
import com.huawei.scanner.swingcamera.report.SwingCameraReporterImplFactory;
import com.huawei.scanner.swingcamera.report.SwingCameraReporterImplMembersInjector;
import com.huawei.scanner.swingcamera.presenter.SwingCameraSettingPresenter;
import com.huawei.scanner.swingcamera.soundandvibrate.SoundAndVibrateHelperFactory;
import com.huawei.scanner.swingcamera.soundandvibrate.SoundAndVibrateHelperMembersInjector;
import com.huawei.scanner.swingcamera.view.SwingCameraSettingFragment;
import com.huawei.scanner.swingcamera.s.SwingCameraConfig;
import com.huawei.scanner.translate.TranslateCacheClearer;
import com.huawei.scanner.tts.TtsEngine;
import com.huawei.scanner.tts.TtsEngineImpl;
import com.huawei.scanner.view.HiVisionMarketingDataFetcher;
import com.huawei.scanner.view.SecondScreenToastLauncher;
import com.huawei.scanner.view.ScannerActivity;
import com.huawei.scanner.view.ScannerActivityMembersInjector;
import app.ocr.geometry.FoldScreenManager;
import di.AssistedRectifyFactory;
import app.intent.IntentHandler;
import app.cloud.photo.VisionCloudImageReporter;
import app.cloud.photo.VisionCloudImageReporterRequest;
import app.update.UpdateManager;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ActivityModule_ProvideFragmentActivityFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Hilt component implementations for the scanner application.
 */
@DaggerGenerated
public final class HiltComponents {

    /**
     * Root component. It owns the four modules and the cached providers, and it is the parent
     * passed to every subcomponent builder. Nested classes of the same outer class can read its
     * private fields, which is how children reach these providers without getters.
     */
    private static final class ApplicationComponentImpl extends ApplicationComponent {
        /**
         * Slot 0 wrapped in DoubleCheck, so each application component has exactly one
         * HiAnalyticsReporterManager. getOpsReporter, getOpsReportService and every reporter or
         * checker injection in this file read it.
         */
        private Provider<HiAnalyticsReporterManager> opsReporterProvider;
        /**
         * Slot 1. This is a factory whose createController builds a new
         * SwingCameraSettingPresenter for each fragment it is given.
         */
        private Provider<SwingCameraPresenterFactory> cameraPresenterFactoryProvider;
        /**
         * Slot 2, DoubleCheck, so it holds one FoldingScreenStateHolder. getEntranceStatus returns
         * it.
         */
        private Provider<FoldingScreenStateHolder> audioProvider;
        /**
         * Slot 3, DoubleCheck: one PkiTokenManager per application component.
         */
        private Provider<PkiTokenManager> pkiTokenManagerProvider;
        /**
         * Slot 4, DoubleCheck. It holds the single HwClassifyEngine returned by getClassifyEngine.
         */
        private Provider<HwClassifyEngine> appPreferenceProvider;
        /**
         * Slot 5, DoubleCheck. It holds one HiAiOcrDetector, which getMaintenanceManager returns
         * typed as OcrDetector.
         */
        private Provider<HiAiOcrDetector> cloudConfigProvider;
        /**
         * Slot 6, a factory for EntranceCheckerImpl. Both SwingCameraService and ScannerActivity
         * receive it cast to PermissionControllerFactory.
         */
        private Provider<EntranceCheckerImpl.Factory> commonConfigProvider;
        /**
         * Slot 7, DoubleCheck, so every ScannerActivity injected through this component gets the
         * same CompositeDisposable object. Disposing it in one place affects every holder.
         */
        private Provider<CompositeDisposable> disposablesProvider;
        private Provider<TtsEngineImpl> ttsProvider;
        private Provider<? extends TtsEngine> ttsEngineProvider;
        /**
         * Slot 9. This factory builds a new GlideCacheHelper on every create call.
         */
        private Provider<CacheHelperFactory> imageLoaderProvider;
        /**
         * Slot 10. An assisted factory that ServiceComponentImpl casts to HeadWidgetCreator for
         * the bubble manager.
         */
        private Provider<BubblePresenterImpl.BubblePresenterAssistedFactory> bubbleProvider;
        /**
         * Slot 11. An assisted factory that ServiceComponentImpl casts to BubbleWidgetCreator for
         * the bubble manager.
         */
        private Provider<BubbleWidgetView.BubbleWidgetAssistedFactory> bubbleViewProvider;
        /**
         * Handed to SwitchingProvider instances and subcomponent builders as their parent
         * reference.
         */
        private final ApplicationComponentImpl self = this;
        /**
         * Source of the application Context for FusionSwitchUpdaterImpl, GlideCacheHelper and
         * VisionBaseLifecycleAssistant.
         */
        private final ApplicationContextModule applicationContextModule;
        /**
         * Read by slot 7 when it makes the shared CompositeDisposable.
         */
        private final DisposableModule networkModule;
        /**
         * Read by ServiceComponentImpl to get the vibrator that goes into each VibrationHelper.
         */
        private final VibratorHiltModule sessionModule;
        /**
         * Read by ServiceComponentImpl to get the image analyzer builder that goes into each
         * CameraXManager.
         */
        private final ImageAnalyzerBuilderModule cameraModule;

        /**
         * Not cached. Every getSwitchStatusManager call builds a new FusionSwitchUpdaterImpl bound
         * to the application Context.
         */
        private FusionSwitchUpdaterImpl createFusionSwitchUpdater() {
            return new FusionSwitchUpdaterImpl(ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationContextModule));
        }

        /**
         * Only wires providers here; no dependency is constructed until its provider's get is
         * first called. It must run after the module fields are assigned, because slots 7 and 9
         * read those fields when get runs.
         */
        private void initialize(ApplicationContextModule applicationContextModuleParam, DisposableModule networkModuleParam,
                ImageAnalyzerBuilderModule cameraModuleParam, VibratorHiltModule sessionModuleParam) {
            // Each number must match its case in SwitchingProvider.get. A wrong number yields an
            // object of another type, which fails with ClassCastException where it is used. A
            // number outside 0 to 11 throws AssertionError on first get.
            this.opsReporterProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 0));
            // SingleCheck caches the first result but takes no lock. Two threads racing on the
            // first get may each build a factory; later gets return the cached one. That is
            // harmless for these factories, which carry no state of their own.
            this.cameraPresenterFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(this.self, 1));
            // DoubleCheck uses a lock, so even under concurrent first calls only one instance is
            // ever created and returned.
            this.audioProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 2));
            this.pkiTokenManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 3));
            this.appPreferenceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 4));
            this.cloudConfigProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 5));
            this.commonConfigProvider = SingleCheck.provider(new SwitchingProvider<>(this.self, 6));
            // One CompositeDisposable made from DisposableModule, shared for the life of this
            // component.
            this.disposablesProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 7));
            // ttsProvider keeps the bare provider, which builds a new TtsEngineImpl on
            // every get. Only ttsEngineProvider caches, so injection sites read ttsEngineProvider
            // to share one engine.
            this.ttsEngineProvider = DoubleCheck.provider(this.ttsProvider = new SwitchingProvider<>(this.self, 8));
            // The returned factory reads applicationContextModule on every create call, not once
            // here.
            this.imageLoaderProvider = SingleCheck.provider(new SwitchingProvider<>(this.self, 9));
            // The two bubble factories are kept separate, so the presenter and the view factories
            // are independent objects.
            this.bubbleProvider = SingleCheck.provider(new SwitchingProvider<>(this.self, 10));
            this.bubbleViewProvider = SingleCheck.provider(new SwitchingProvider<>(this.self, 11));
        }

        /**
         * Sets the checker's HiAnalyticsReporterManager to the shared slot 0 instance. It returns
         * the same object for chaining; callers ignore the result.
         */
        @CanIgnoreReturnValue
        private HiAnalyticsReporterChecker injectHiAnalyticsReporterChecker(HiAnalyticsReporterChecker obj) {
            HiAnalyticsReporterCheckerMembersInjector.injectHiAnalyticsReporterManager(obj, this.opsReporterProvider.get());
            return obj;
        }

        /**
         * Gives a ReportInitializer the shared HiAnalyticsReporterManager from slot 0.
         */
        @CanIgnoreReturnValue
        private ReportInitializer injectReportInitializer(ReportInitializer obj) {
            ReportInitializerMembersInjector.injectHiAnalyticsReporterManager(obj, this.opsReporterProvider.get());
            return obj;
        }

        /**
         * Gives each click handler its own new HiAnalyticsReporter from buildCameraView, with its
         * own ScanStatistics. Reporters are not shared between handlers.
         */
        @CanIgnoreReturnValue
        private SwingCameraBubbleClickHandler injectCameraFrame(SwingCameraBubbleClickHandler obj) {
            SwingCameraBubbleClickHandlerMembersInjector.injectSwingCameraReporter(obj, buildCameraView());
            return obj;
        }

        /**
         * The reporter keeps its own ScanStatistics but uses the application-wide
         * HiAnalyticsReporterManager.
         */
        @CanIgnoreReturnValue
        private HiAnalyticsReporter injectCameraView(HiAnalyticsReporter obj) {
            SwingCameraReporterImplMembersInjector.injectHiAnalyticsReporterManager(obj, this.opsReporterProvider.get());
            return obj;
        }

        /**
         * Construct first, then inject, and only then return, so no caller sees a handler without
         * its reporter. SwingCameraBubbleManager injection calls this once per manager.
         */
        private SwingCameraBubbleClickHandler buildCameraFrame() {
            SwingCameraBubbleClickHandler instance = SwingCameraBubbleClickHandlerFactory.newInstance();
            injectCameraFrame(instance);
            return instance;
        }

        /**
         * Three call sites use this: getSwingCameraReporter, the bubble click handler and
         * SwingCameraService. Each gets a distinct reporter and a distinct ScanStatistics; for
         * example, one service start plus one bubble manager yields two reporters and two
         * statistics objects.
         */
        private HiAnalyticsReporter buildCameraView() {
            HiAnalyticsReporter instance = SwingCameraReporterImplFactory.newInstance(new ScanStatistics());
            injectCameraView(instance);
            return instance;
        }

        /**
         * A new VisionCloudImageReporter with a new request object on each call, one for every
         * HuashanReporter the service factory creates.
         */
        private VisionCloudImageReporter buildBottomWidget() {
            return new VisionCloudImageReporter(new VisionCloudImageReporterRequest());
        }

        /**
         * Unscoped: every call returns a new IntroductionImageCalculator.
         */
        @Override
        public IntroductionImageCalculator getAppComponent() {
            return new IntroductionImageCalculator();
        }

        /**
         * Unscoped: returns a new SwingCameraApiImpl, exposed through the IntentHandler type.
         */
        @Override
        public IntentHandler getPushTokenHelper() {
            return new SwingCameraApiImpl();
        }

        /**
         * Unscoped: a new ModeProviderInitializer per call.
         */
        @Override
        public ModeProviderInitializer getHiCommonHelper() {
            return new ModeProviderInitializer();
        }

        /**
         * Each call creates a ReportInitializer through its factory and then injects the shared
         * reporter manager before returning it.
         */
        @Override
        public ReportInitializer getSceneDetector() {
            ReportInitializer instance = ReportInitializerFactory.newInstance();
            injectReportInitializer(instance);
            return instance;
        }

        /**
         * Unscoped: a new JsRenderEngineImpl per call.
         */
        @Override
        public JsRenderEngineImpl getFastViewFactory() {
            return new JsRenderEngineImpl();
        }

        @Override
        public ReportApi getSwingCameraReporter() {
            // Not cached. Each call builds a new reporter with a fresh
            // ScanStatistics. All of these reporters share the one
            // HiAnalyticsReporterManager from slot 0.
            return buildCameraView();
        }

        /**
         * Same provider as getOpsReportService, so both methods return the identical
         * HiAnalyticsReporterManager.
         */
        @Override
        public HiAnalyticsReporterManager getOpsReporter() {
            return this.opsReporterProvider.get();
        }

        /**
         * Empty set: no module contributes a value to this multibinding.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Returns the cached slot 1 factory.
         */
        @Override
        public SwingCameraPresenterFactory getPresentFactory() {
            return this.cameraPresenterFactoryProvider.get();
        }

        /**
         * Returns the single cached PkiTokenManager.
         */
        @Override
        public PkiTokenManager getPkiTokenManager() {
            return this.pkiTokenManagerProvider.get();
        }

        /**
         * Unscoped, like getReporter: each of these two methods returns a new PayReporter on every
         * call, so their results are never the same object.
         */
        @Override
        public PayReporter getSwingCameraReport() {
            return new PayReporter();
        }

        /**
         * Returns the single FoldingScreenStateHolder from slot 2.
         */
        @Override
        public FoldingScreenStateHolder getEntranceStatus() {
            return this.audioProvider.get();
        }

        /**
         * Returns the single HwClassifyEngine from slot 4.
         */
        @Override
        public HwClassifyEngine getClassifyEngine() {
            return this.appPreferenceProvider.get();
        }

        /**
         * Returns the single HiAiOcrDetector from slot 5.
         */
        @Override
        public OcrDetector getMaintenanceManager() {
            return this.cloudConfigProvider.get();
        }

        /**
         * Unscoped: a new ClassifyEngineHandler per call.
         */
        @Override
        public ClassifyEngineHandler getScanManager() {
            return new ClassifyEngineHandler();
        }

        /**
         * Unscoped: a new FastViewEngineWrapper per call.
         */
        @Override
        public FastViewEngineWrapper getScannerLoader() {
            return new FastViewEngineWrapper();
        }

        /**
         * Returns a FusionSwitchUpdaterImpl typed as FusionStatusRefresher, built new on each
         * call.
         */
        @Override
        public FusionStatusRefresher getSwitchStatusManager() {
            return createFusionSwitchUpdater();
        }

        /**
         * Unscoped: a new HiVisionAwarenessReporter per call.
         */
        @Override
        public HiVisionAwarenessReporter getSwingCacheManager() {
            return new HiVisionAwarenessReporter();
        }

        /**
         * A new builder every call. Each retained component it builds has its own
         * ActivityRetainedLifecycle but shares this component's singletons.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(this.self);
        }

        /**
         * Reads the same slot 0 provider as getOpsReporter.
         */
        @Override
        public HiAnalyticsReporterManager getOpsReportService() {
            return this.opsReporterProvider.get();
        }

        /**
         * A new builder each call; it needs a Service before build.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceComponentBuilderImpl(this.self);
        }

        /**
         * Unscoped: each call builds and injects a new checker. SwingCameraService injection also
         * goes through this method, so each service gets its own checker.
         */
        @Override
        public HiAnalyticsReporterChecker getHiAnalyticsReporterChecker2() {
            HiAnalyticsReporterChecker instance = HiAnalyticsReporterCheckerFactory.newInstance();
            injectHiAnalyticsReporterChecker(instance);
            return instance;
        }

        /**
         * Another new PayReporter per call.
         */
        @Override
        public PayReporter getReporter() {
            return new PayReporter();
        }

        /**
         * Modules are stored before initialize runs, because SwitchingProvider reads these fields
         * when it later builds objects.
         */
        private ApplicationComponentImpl(ApplicationContextModule applicationContextModuleParam, DisposableModule networkModuleParam,
                ImageAnalyzerBuilderModule cameraModuleParam, VibratorHiltModule sessionModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            this.networkModule = networkModuleParam;
            this.sessionModule = sessionModuleParam;
            this.cameraModule = cameraModuleParam;
            initialize(applicationContextModuleParam, networkModuleParam, cameraModuleParam, sessionModuleParam);
        }

        @Override
        public void inject(ScannerApplication2 scannerApplication2) {
            // The application has no injected members.
        }

        /**
         * One provider class serves every application slot. The id picks the branch, and the
         * unchecked cast to T is correct only when the field's declared type matches what that
         * branch builds.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final ApplicationComponentImpl applicationComponent;
            private final int id;

            SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
                this.applicationComponent = applicationComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Runs on every get of an unwrapped provider. Caching comes only from the
                // DoubleCheck or SingleCheck wrapper around it.
                switch (this.id) {
                    case 0:
                        // A plain constructor call; the single instance is guaranteed by the
                        // DoubleCheck in initialize.
                        return (T) new HiAnalyticsReporterManager();
                    case 1:
                        // Every createController call returns a new SwingCameraSettingPresenter
                        // bound to the fragment passed in, typed as SwingCameraConfig.
                        return (T) new SwingCameraPresenterFactory() {
                            @Override
                            public SwingCameraConfig createController(SwingCameraSettingFragment fragment) {
                                return new SwingCameraSettingPresenter(fragment);
                            }
                        };
                    case 2:
                        return (T) new FoldingScreenStateHolder();
                    case 3:
                        return (T) new PkiTokenManager();
                    case 4:
                        return (T) new HwClassifyEngine();
                    case 5:
                        return (T) new HiAiOcrDetector();
                    case 6:
                        // Every create call returns a new EntranceCheckerImpl for the given
                        // PermissionRouteInfo.
                        return (T) new EntranceCheckerImpl.Factory() {
                            @Override
                            public EntranceCheckerImpl create(PermissionRouteInfo permissionRouteInfo) {
                                return new EntranceCheckerImpl(permissionRouteInfo);
                            }
                        };
                    case 7:
                        // Reads networkModule from the parent at get time. DoubleCheck makes sure
                        // this runs only once.
                        return (T) CompositeDisposableFactory.provideCompositeDisposable(this.applicationComponent.networkModule);
                    case 8:
                        // The engine cached in ttsEngineProvider comes from this branch on its
                        // first get.
                        return (T) new TtsEngineImpl();
                    case 9:
                        // The factory captures this SwitchingProvider, so every helper it makes
                        // uses the same application component's Context.
                        return (T) new CacheHelperFactory() {
                            @Override
                            public GlideCacheHelper create(int size) {
                                // The size is passed through unchanged: create(50) builds a
                                // GlideCacheHelper with 50 and the application Context.
                                return new GlideCacheHelper(size,
                                        ApplicationContextModule_ProvideContextFactory.provideContext(SwitchingProvider.this.applicationComponent.applicationContextModule));
                            }
                        };
                    case 10:
                        // Each createHeadWidget call returns a new BubblePresenterImpl for the
                        // given Context and strings.
                        return (T) new BubblePresenterImpl.BubblePresenterAssistedFactory() {
                            @Override
                            public BubblePresenterImpl createHeadWidget(Context context, BubbleStrings bubbleStrings) {
                                return new BubblePresenterImpl(context, bubbleStrings);
                            }
                        };
                    case 11:
                        // Each createBubbleWidget call returns a new BubbleWidgetView for the
                        // given Context and strings.
                        return (T) new BubbleWidgetView.BubbleWidgetAssistedFactory() {
                            @Override
                            public BubbleWidgetView createBubbleWidget(Context context, BubbleStrings bubbleStrings) {
                                return new BubbleWidgetView(context, bubbleStrings);
                            }
                        };
                    default:
                        // Reached only if initialize passes an id outside 0 to 11.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Per-service graph made by ServiceComponentBuilderImpl. It caches only the HuashanReporter
     * factory; everything else injectService hands over is built fresh or taken from the
     * application component.
     */
    private static final class ServiceComponentImpl extends ServiceSubcomponent {
        /**
         * SingleCheck gives this service component one HuashanReporter factory, which the service
         * uses to make reporters later.
         */
        private Provider<SwingCameraService.SwingCameraHuashanReporterFactory> serviceProvider;
        private final ServiceComponentImpl self = this;
        private final ApplicationComponentImpl applicationComponent;

        /**
         * Only slot 0 exists for this component.
         */
        private void initializeService(Service service) {
            this.serviceProvider = SingleCheck.provider(new SwitchingProvider<>(this.applicationComponent, this.self, 0));
        }

        /**
         * Sets the vibrator from the parent's VibratorHiltModule on a new VibrationHelper.
         */
        @CanIgnoreReturnValue
        private VibrationHelper injectSoundAndVibrateHelper(VibrationHelper soundAndVibrateHelper) {
            SoundAndVibrateHelperMembersInjector.injectVibratorEx(soundAndVibrateHelper,
                    VibratorFactory.provideVibrator(this.applicationComponent.sessionModule));
            return soundAndVibrateHelper;
        }

        /**
         * The two bubble factories are application-wide and shared; the click handler and the
         * sound helper are new for each bubble manager.
         */
        @CanIgnoreReturnValue
        private SwingCameraBubbleManager injectSwingCameraBubbleManager(SwingCameraBubbleManager obj) {
            // The slot 10 factory is cast to HeadWidgetCreator here.
            SwingCameraBubbleManagerMembersInjector.injectBubbleWidgetPresentFactory(obj,
                    (HeadWidgetCreator) this.applicationComponent.bubbleProvider.get());
            SwingCameraBubbleManagerMembersInjector.injectBubbleWidgetViewFactory(obj,
                    (BubbleWidgetCreator) this.applicationComponent.bubbleViewProvider.get());
            SwingCameraBubbleManagerMembersInjector.injectBubbleClickHandler(obj, this.applicationComponent.buildCameraFrame());
            SwingCameraBubbleManagerMembersInjector.injectSoundAndVibrateHelper(obj, buildSoundAndVibrateHelper());
            return obj;
        }

        /**
         * Each CameraXManager gets an image analyzer builder from the application's
         * ImageAnalyzerBuilderModule.
         */
        @CanIgnoreReturnValue
        private CameraXManager injectSwingCameraCameraXManager(CameraXManager obj) {
            SwingCameraCameraXManagerMembersInjector.injectImageAnalyzerBuilder(obj,
                    ImageAnalyzerBuilderFactory.provideImageAnalyzerBuilder(this.applicationComponent.cameraModule));
            return obj;
        }

        /**
         * Each HuashanReporter gets its own new VisionCloudImageReporter.
         */
        @CanIgnoreReturnValue
        private HuashanReporter injectHuashanReporter(HuashanReporter obj) {
            SwingCameraHuashanReporterMembersInjector.injectVisionReportImage(obj, this.applicationComponent.buildBottomWidget());
            return obj;
        }

        /**
         * Fills every injected member of the service in one pass. Only the
         * HiAnalyticsReporterManager inside the checker and reporter, the entrance factory and the
         * bubble factories are shared with other consumers.
         */
        @CanIgnoreReturnValue
        private SwingCameraService injectServiceMembers(SwingCameraService service) {
            SwingCameraServiceMembersInjector.injectActivityChangeMonitor(service, new ActivityChangeMonitor());
            // A new checker per service, built through the application component's public getter.
            SwingCameraServiceMembersInjector.injectHiAnalyticsReporterChecker(service, this.applicationComponent.getHiAnalyticsReporterChecker2());
            SwingCameraServiceMembersInjector.injectCaInfoCheckHelperApi(service, new DefaultEntranceStateReader());
            // This ScanStatistics is a separate object from the one inside the reporter injected
            // on the next line.
            SwingCameraServiceMembersInjector.injectSwingCameraCommonReportInfo(service, new ScanStatistics());
            // The service's own reporter, distinct from the one inside the bubble manager's click
            // handler.
            SwingCameraServiceMembersInjector.injectSwingCameraReporter(service, this.applicationComponent.buildCameraView());
            SwingCameraServiceMembersInjector.injectSwingCameraBubbleWidgetReporter(service, new SwingCameraBubbleAnalyticsListener());
            SwingCameraServiceMembersInjector.injectEntranceChecker(service, new EntranceChecker());
            // The shared slot 6 factory, the same object ScannerActivity receives.
            SwingCameraServiceMembersInjector.injectEntranceCheckListenerFactory(service,
                    (PermissionControllerFactory) this.applicationComponent.commonConfigProvider.get());
            // Builds the whole bubble manager tree: two shared factories, a new click handler with
            // its own reporter, and a new sound helper.
            SwingCameraServiceMembersInjector.injectSwingCameraBubbleManager(service, buildSwingCameraBubbleManager());
            SwingCameraServiceMembersInjector.injectSwingCameraCameraXManager(service, buildSwingCameraCameraXManager());
            // The factory is cached per service component, so repeated injection of one component
            // yields the same factory.
            SwingCameraServiceMembersInjector.injectSwingCameraHuashanReporterFactory(service, this.serviceProvider.get());
            return service;
        }

        /**
         * Construct, then inject the vibrator, then return.
         */
        private VibrationHelper buildSoundAndVibrateHelper() {
            VibrationHelper instance = SoundAndVibrateHelperFactory.newInstance();
            injectSoundAndVibrateHelper(instance);
            return instance;
        }

        /**
         * Construct through the factory, then inject all four members before returning.
         */
        private SwingCameraBubbleManager buildSwingCameraBubbleManager() {
            SwingCameraBubbleManager instance = SwingCameraBubbleManagerFactory.newInstance();
            injectSwingCameraBubbleManager(instance);
            return instance;
        }

        /**
         * Construct, then inject the analyzer builder before returning.
         */
        private CameraXManager buildSwingCameraCameraXManager() {
            CameraXManager instance = SwingCameraCameraXManagerFactory.newInstance();
            injectSwingCameraCameraXManager(instance);
            return instance;
        }

        /**
         * The only injection entry point of this component.
         */
        @Override
        public void injectService(SwingCameraService service) {
            injectServiceMembers(service);
        }

        /**
         * The parent is stored before initializeService, so the provider built there can reach the
         * application component.
         */
        private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl, Service service) {
            this.applicationComponent = applicationComponentImpl;
            initializeService(service);
        }

        /**
         * Keeps only the owning service component; it uses that component to inject each reporter
         * that the factory builds.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final ServiceComponentImpl serviceComponent;
            private final int id;

            SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, ServiceComponentImpl serviceComponentImpl, int id) {
                this.serviceComponent = serviceComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Any id but 0 throws AssertionError.
                if (this.id != 0) {
                    throw new AssertionError(this.id);
                }
                // Each create call builds a HuashanReporter from the module using the caller's
                // ScanStatistics. It then injects a new VisionCloudImageReporter into it through
                // the owning service component.
                return (T) new SwingCameraService.SwingCameraHuashanReporterFactory() {
                    @Override
                    public HuashanReporter create(ScanStatistics commonReportInfo) {
                        ServiceComponentImpl serviceComponentImpl = SwitchingProvider.this.serviceComponent;
                        HuashanReporter reporter = SwingCameraHuashanReporterModule.provideSwingCameraHuashanReporter(commonReportInfo);
                        serviceComponentImpl.injectHuashanReporter(reporter);
                        return reporter;
                    }
                };
            }
        }
    }

    /**
     * Component for state that must outlive one activity instance. It owns one
     * ActivityRetainedLifecycle and is the shared parent of activity and ViewModel components.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedSubcomponent {
        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;
        private final ActivityRetainedComponentImpl self = this;
        private final ApplicationComponentImpl applicationComponent;

        /**
         * DoubleCheck: one lifecycle object per retained component, however many times it is
         * requested.
         */
        private void initialize() {
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(this.applicationComponent, this.self, 0));
        }

        /**
         * A new builder each call. Every activity component it builds shares this retained
         * component and its lifecycle.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(this.applicationComponent, this.self);
        }

        /**
         * Returns the same lifecycle on every call for this component.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return this.activityRetainedLifecycleProvider.get();
        }

        /**
         * Providers are wired here; the lifecycle itself is created on first get.
         */
        private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
            initialize();
        }

        /**
         * Ignores the component arguments, since slot 0 needs neither of them.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final int id;

            SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id != 0) {
                    throw new AssertionError(this.id);
                }
                // Gets the lifecycle from Hilt's own lifecycle module.
                return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * This graph registers no ViewModels, so both of its maps are empty and the constructor keeps
     * none of its arguments.
     */
    private static final class ViewModelComponentImpl extends ViewModelSubcomponent {
        /**
         * An empty map, so no ViewModel key resolves to a provider here.
         */
        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            return ImmutableMap.of();
        }

        @Override
        public Map<String, Object> getHiltViewModelAssistedMap() {
            // No assisted ViewModel is registered either.
            return ImmutableMap.of();
        }

        private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
        }
    }

    /**
     * Per-activity graph. It keeps the activity for slot 2 and injects ScannerActivity and
     * EntranceCheckActivity. Its fragment, view and ViewModel builders pass along the same
     * application and retained parents.
     */
    private static final class ActivityComponentImpl extends ActivitySubcomponent {
        private Provider<UnlockState> presenterProvider;
        private Provider<AssistedRectifyFactory> taskProvider;
        /**
         * Slot 2: the activity typed as FragmentActivity, which UpdateManager needs.
         */
        private Provider<FragmentActivity> fragmentActivityProvider;
        /**
         * Slot 3: a factory for SecondScreenToastLauncher.
         */
        private Provider<ActivityViewFactory> viewFactoryProvider;
        private final ActivityComponentImpl self = this;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;
        /**
         * Read by slot 2 when its provider is first called.
         */
        private final Activity activity;

        /**
         * A new UpdateManager per call, bound to this activity through slot 2.
         */
        private UpdateManager buildCheckUpdateManager() {
            return new UpdateManager(this.fragmentActivityProvider.get());
        }

        private void initializeProviders(Activity activityParam) {
            // UnlockState is cached per activity component, so each activity gets one
            // instance. The other three slots hold stateless factories or the activity itself.
            this.presenterProvider = DoubleCheck.provider(new SwitchingProvider<>(this.applicationComponent, this.retainedComponent, this.self, 0));
            this.taskProvider = SingleCheck.provider(new SwitchingProvider<>(this.applicationComponent, this.retainedComponent, this.self, 1));
            this.fragmentActivityProvider = SingleCheck.provider(new SwitchingProvider<>(this.applicationComponent, this.retainedComponent, this.self, 2));
            this.viewFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(this.applicationComponent, this.retainedComponent, this.self, 3));
        }

        /**
         * Gives the activity a new SwingCameraApiImpl; nothing here is shared.
         */
        @CanIgnoreReturnValue
        private EntranceCheckActivity injectEntranceCheckActivity(EntranceCheckActivity entranceCheckActivity) {
            EntranceCheckActivityMembersInjector.injectSwingCameraApi(entranceCheckActivity, new SwingCameraApiImpl());
            return entranceCheckActivity;
        }

        /**
         * Fills all ScannerActivity members. The objects that outlive this activity are the
         * entrance factory, CompositeDisposable, TTS engine and cache helper factory; the
         * UnlockState is shared only within this activity component.
         */
        @CanIgnoreReturnValue
        private ScannerActivity injectScannerActivity(ScannerActivity obj) {
            // A new ShoppingAppPreference with its own CloudAppConfig for each injection.
            ScannerActivityMembersInjector.injectPreferenceFetcher(obj, buildShoppingAppPreference());
            ScannerActivityMembersInjector.injectMarketingFetcher(obj, new HiVisionMarketingDataFetcher());
            ScannerActivityMembersInjector.injectFlowManagerFactory(obj, new FlowManagerProvider());
            ScannerActivityMembersInjector.injectKeyguardEngine(obj, new KeyguardEngine());
            ScannerActivityMembersInjector.injectKeyguardUnlock(obj, new KeyguardUnlocker());
            ScannerActivityMembersInjector.injectEntranceChecker(obj, new EntranceChecker());
            // The same slot 6 factory that SwingCameraService receives.
            ScannerActivityMembersInjector.injectEntranceCheckListenerFactory(obj,
                    (PermissionControllerFactory) this.applicationComponent.commonConfigProvider.get());
            ScannerActivityMembersInjector.injectConfirmDialogFragmentHelper(obj, new ConfirmDialogFragmentHelper());
            // Cached per activity component, so injecting twice through one component gives the
            // same UnlockState.
            ScannerActivityMembersInjector.injectKeyguardSecurityStatus(obj, this.presenterProvider.get());
            // Slot 1 factory; each of its create calls makes a new FoldScreenManager.
            ScannerActivityMembersInjector.injectHwFoldScreenManagerHiltFactory(obj, this.taskProvider.get());
            // The application-wide CompositeDisposable from slot 7.
            ScannerActivityMembersInjector.injectCompositeDisposable(obj, (CompositeDisposable) this.applicationComponent.disposablesProvider.get());
            ScannerActivityMembersInjector.injectTextTranslateSoundCache(obj, new TranslateCacheClearer());
            // Reads ttsEngineProvider, the cached one, so all activities share one TtsEngineImpl.
            ScannerActivityMembersInjector.injectHiVisionTtsEngineImpl(obj, this.applicationComponent.ttsEngineProvider.get());
            // Uses the application Context, not this activity.
            ScannerActivityMembersInjector.injectVisionBaseLifecycleAssistant(obj, buildVisionBaseLifecycleAssistant());
            ScannerActivityMembersInjector.injectCheckUpdateManager(obj, buildCheckUpdateManager());
            // Slot 3 factory; the activity supplies the WeakReference when it calls createView.
            ScannerActivityMembersInjector.injectHwFoldScreenManagerUpdateListenerFactory(obj, this.viewFactoryProvider.get());
            // The application-wide slot 9 factory, cast to CacheHelperFactory.
            ScannerActivityMembersInjector.injectCacheHelperFactory(obj, (CacheHelperFactory) this.applicationComponent.imageLoaderProvider.get());
            return obj;
        }

        /**
         * Sets a new CloudAppConfig on the preference object.
         */
        @CanIgnoreReturnValue
        private ShoppingAppPreference injectShoppingAppPreference(ShoppingAppPreference shoppingAppPreference) {
            ResultCallbackMembersInjector.injectCloudAppConfig(shoppingAppPreference, new CloudAppConfig());
            return shoppingAppPreference;
        }

        /**
         * Created by ResultCallbackFactory.create, then injected before it is returned.
         */
        private ShoppingAppPreference buildShoppingAppPreference() {
            ShoppingAppPreference instance = ResultCallbackFactory.create();
            injectShoppingAppPreference(instance);
            return instance;
        }

        /**
         * Built with the application Context, so it does not hold this activity.
         */
        private VisionBaseLifecycleAssistant buildVisionBaseLifecycleAssistant() {
            return new VisionBaseLifecycleAssistant(ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationComponent.applicationContextModule));
        }

        /**
         * Entry point for EntranceCheckActivity; only its SwingCameraApi member is set.
         */
        @Override
        public void injectActivity(EntranceCheckActivity entranceCheckActivity) {
            injectEntranceCheckActivity(entranceCheckActivity);
        }

        /**
         * Entry point for ScannerActivity.
         */
        @Override
        public void inject(ScannerActivity scannerActivity) {
            injectScannerActivity(scannerActivity);
        }

        /**
         * A new builder each call; each fragment component shares this activity component as its
         * parent.
         */
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilderImpl(this.applicationComponent, this.retainedComponent, this.self);
        }

        /**
         * Each call makes a new internal factory from an empty key set and a new ViewModel builder
         * tied to the same application and retained components.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.of(),
                    new ViewModelComponentBuilderImpl(this.applicationComponent, this.retainedComponent));
        }

        /**
         * A new builder each call; it still needs a SavedStateHandle and a ViewModelLifecycle
         * before build.
         */
        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelComponentBuilderImpl(this.applicationComponent, this.retainedComponent);
        }

        /**
         * Empty, matching the empty ViewModel maps.
         */
        @Override
        public Set<String> getViewModelKeys() {
            return ImmutableSet.of();
        }

        /**
         * A new builder each call; it needs a View before build.
         */
        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewComponentBuilderImpl(this.applicationComponent, this.retainedComponent, this.self);
        }

        /**
         * The activity is stored before the providers are wired, because slot 2 reads it on its
         * first get.
         */
        private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                Activity activityParam) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
            this.activity = activityParam;
            initializeProviders(activityParam);
        }

        /**
         * Provider for the four activity slots, cast to T as in the application provider.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final ActivityComponentImpl activityComponent;
            private final int id;

            SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                    ActivityComponentImpl activityComponentImpl, int id) {
                this.activityComponent = activityComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (this.id) {
                    case 0:
                        return (T) new UnlockState();
                    case 1:
                        return (T) new AssistedRectifyFactory() {
                            @Override
                            public FoldScreenManager create(int value) {
                                // Every create call makes a new FoldScreenManager with the given
                                // value.
                                return new FoldScreenManager(value);
                            }
                        };
                    case 2:
                        // Reads the stored activity when the SingleCheck wrapper first calls this.
                        return (T) ActivityModule_ProvideFragmentActivityFactory.provideFragmentActivity(this.activityComponent.activity);
                    case 3:
                        // Each createView call returns a new SecondScreenToastLauncher that holds
                        // the given WeakReference.
                        return (T) new ActivityViewFactory() {
                            @Override
                            public SecondScreenToastLauncher createView(WeakReference<Activity> reference) {
                                return new SecondScreenToastLauncher(reference);
                            }
                        };
                    default:
                        // Reached only for an id outside 0 to 3.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * No bindings: the constructor keeps nothing.
     */
    private static final class ViewComponentImpl extends ViewSubcomponent {
        private ViewComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, View view) {
        }
    }

    /**
     * Keeps its parents but not the fragment; its only service beyond building view components is
     * forwarding the ViewModel factory request.
     */
    private static final class FragmentComponentImpl extends FragmentSubcomponent {
        private final FragmentComponentImpl self = this;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Delegates, so fragments get the same empty key set, with a new ViewModel builder on each
         * call.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return this.activityComponent.getHiltInternalFactoryFactory();
        }

        /**
         * A new builder each call that carries this fragment component as its parent.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentComponentBuilderImpl(this.applicationComponent, this.retainedComponent, this.activityComponent, this.self);
        }

        /**
         * The fragment argument is checked by the builder but not stored here.
         */
        private FragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }
    }

    /**
     * No bindings: the constructor keeps nothing.
     */
    private static final class ViewWithFragmentComponentImpl extends ViewWithFragmentSubcomponent {
        private ViewWithFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, View view) {
        }
    }

    /**
     * Holds the Service until build; it rejects a null service and a build before a service is
     * set.
     */
    private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
        private Service service;
        private final ApplicationComponentImpl applicationComponent;

        /**
         * Throws IllegalStateException if no service was set. Each build returns a new
         * ServiceComponentImpl with its own HuashanReporter factory.
         */
        @Override
        public ServiceSubcomponent build() {
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceComponentImpl(this.applicationComponent, this.service);
        }

        /**
         * checkNotNull throws NullPointerException on null, so the field is never set to null; a
         * second call replaces the first service.
         */
        public ServiceComponentBuilderImpl setService(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        /**
         * Interface form of setService.
         */
        @Override
        public ServiceComponentBuilder service(Service service) {
            setService(service);
            return this;
        }

        /**
         * Only made by ApplicationComponentImpl.serviceComponentBuilder.
         */
        private ServiceComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
        }
    }

    /**
     * Both the SavedStateHandle and the ViewModelLifecycle must be set before build.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;

        /**
         * The SavedStateHandle is checked first, so when both values are missing the error names
         * SavedStateHandle.
         */
        @Override
        public ViewModelSubcomponent build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(this.applicationComponent, this.retainedComponent, this.savedStateHandle, this.viewModelLifecycle);
        }

        /**
         * Throws NullPointerException on null; a later call overwrites the earlier handle.
         */
        public ViewModelComponentBuilderImpl setSavedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        /**
         * Throws NullPointerException on null; a later call overwrites the earlier lifecycle.
         */
        public ViewModelComponentBuilderImpl setViewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        /**
         * Interface form of setSavedStateHandle.
         */
        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            setSavedStateHandle(savedStateHandle);
            return this;
        }

        /**
         * Interface form of setViewModelLifecycle.
         */
        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            setViewModelLifecycle(viewModelLifecycle);
            return this;
        }

        /**
         * Created by the activity component with its application and retained parents.
         */
        private ViewModelComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
        }
    }

    /**
     * Collects a View and passes the three parents on to ViewComponentImpl.
     */
    private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
        private View view;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Throws IllegalStateException if no view was set.
         */
        @Override
        public ViewSubcomponent build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewComponentImpl(this.applicationComponent, this.retainedComponent, this.activityComponent, this.view);
        }

        /**
         * Throws NullPointerException on null; a second call replaces the view.
         */
        public ViewComponentBuilderImpl setView(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        /**
         * Interface form of setView.
         */
        @Override
        public ViewComponentBuilder view(View view) {
            setView(view);
            return this;
        }

        /**
         * Made only by ActivityComponentImpl.viewComponentBuilder.
         */
        private ViewComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }
    }

    /**
     * Like the view builder, but it also carries the fragment component as the view's fourth
     * parent.
     */
    private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
        private View view;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;

        /**
         * Throws IllegalStateException if no view was set.
         */
        @Override
        public ViewWithFragmentSubcomponent build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewWithFragmentComponentImpl(this.applicationComponent, this.retainedComponent, this.activityComponent, this.fragmentComponent, this.view);
        }

        /**
         * Throws NullPointerException on null.
         */
        public ViewWithFragmentComponentBuilderImpl setView(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        /**
         * Interface form of setView.
         */
        @Override
        public ViewWithFragmentComponentBuilder view(View view) {
            setView(view);
            return this;
        }

        /**
         * Made only by FragmentComponentImpl.viewWithFragmentComponentBuilder.
         */
        private ViewWithFragmentComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
            this.fragmentComponent = fragmentComponentImpl;
        }
    }

    /**
     * Collects a Fragment and builds a FragmentComponentImpl under the same activity component.
     */
    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
        private Fragment fragment;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Throws IllegalStateException if no fragment was set.
         */
        @Override
        public FragmentSubcomponent build() {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(this.applicationComponent, this.retainedComponent, this.activityComponent, this.fragment);
        }

        /**
         * Throws NullPointerException on null; a second call replaces the fragment.
         */
        public FragmentComponentBuilderImpl setFragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        /**
         * Interface form of setFragment.
         */
        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            setFragment(fragment);
            return this;
        }

        /**
         * Made only by ActivityComponentImpl.fragmentComponentBuilder.
         */
        private FragmentComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }
    }

    /**
     * Collects the Activity that the activity component keeps for its FragmentActivity slot.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private Activity activity;
        private final ApplicationComponentImpl applicationComponent;
        private final ActivityRetainedComponentImpl retainedComponent;

        /**
         * Throws NullPointerException on null; a second call replaces the activity.
         */
        public ActivityComponentBuilderImpl setActivity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        /**
         * Interface form of setActivity.
         */
        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            setActivity(activity);
            return this;
        }

        /**
         * Throws IllegalStateException if no activity was set. Each build creates a new
         * ActivityComponentImpl with its own UnlockState.
         */
        @Override
        public ActivitySubcomponent build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.applicationComponent, this.retainedComponent, this.activity);
        }

        /**
         * Made only by ActivityRetainedComponentImpl.activityComponentBuilder.
         */
        private ActivityComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
            this.retainedComponent = activityRetainedComponentImpl;
        }
    }

    /**
     * Builds retained components under one application component.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final ApplicationComponentImpl applicationComponent;
        private SavedStateHandleHolder savedStateHandleHolder;

        /**
         * Rejects null with a NullPointerException.
         */
        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        /**
         * Checks no builder requirement. Each call returns a new retained component with its own
         * lifecycle.
         */
        @Override
        public ActivityRetainedSubcomponent build() {
            return new ActivityRetainedComponentImpl(this.applicationComponent);
        }

        /**
         * Made only by ApplicationComponentImpl.retainedComponentBuilder.
         */
        private ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponent = applicationComponentImpl;
        }
    }

    /**
     * Public entry builder. Only the context module can be set; the other three modules are
     * created with defaults in build.
     */
    public static final class ApplicationComponentBuilder {
        private ApplicationContextModule applicationContextModule;
        private DisposableModule networkModule;
        private ImageAnalyzerBuilderModule cameraModule;
        private VibratorHiltModule sessionModule;

        /**
         * Throws NullPointerException on null; this module is required before build.
         */
        public ApplicationComponentBuilder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Each build creates a new root component and so new cached objects. Two builds yield two
         * distinct HiAnalyticsReporterManager and TtsEngineImpl instances that are not shared
         * between them.
         */
        public ApplicationComponent build() {
            // Throws IllegalStateException when applicationContextModule was never called.
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            // A default DisposableModule is created when none was supplied.
            if (this.networkModule == null) {
                this.networkModule = new DisposableModule();
            }
            // A default ImageAnalyzerBuilderModule is created when none was supplied.
            if (this.cameraModule == null) {
                this.cameraModule = new ImageAnalyzerBuilderModule();
            }
            // A default VibratorHiltModule is created when none was supplied.
            if (this.sessionModule == null) {
                this.sessionModule = new VibratorHiltModule();
            }
            return new ApplicationComponentImpl(this.applicationContextModule, this.networkModule, this.cameraModule, this.sessionModule);
        }

        /**
         * Private, so builder() is the only way to get a builder.
         */
        private ApplicationComponentBuilder() {
        }
    }

    /**
     * Returns a new, empty builder on each call.
     */
    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }
}
